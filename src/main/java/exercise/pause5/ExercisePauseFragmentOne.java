/*
 * Runs the rest countdown between two exercises. It loads the next exercise's title, description,
 * GIF and video from static WEnt06 fields (set 2), counts down WEnt06.restSeconds, and then moves
 * to ExerciseTimerSecondFragment. The timers, the click handlers and onPause share the paused and
 * skipped flags. Setting either flag makes the live timer cancel itself on its next tick, and
 * makes any onFinish return without navigating. Continue clears both flags and builds a new timer
 * from remainingMillis. Spoken cues play only while the "voz" preference is true, which is also
 * its default.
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
import app.exercise46.ExerciseOneFragment;
import app.exercise46.ExerciseTimerSecondFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentOne extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by
     * continue. While it is true, ticks cancel their timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SpeechHelper tts = null;
    /**
     * Set together with paused by left and right just before they navigate. This stops a timer
     * that is still pending from also calling replaceFragment. Only continue clears it.
     */
    private boolean skipped = false;
    private int totalSeconds;
    private SharedPreferences prefs;
    /**
     * Holds the last millisUntilFinished stored by a running tick, so after a pause it is the time
     * that was on screen. Continue restarts from it. It stays 0 until the first tick stores a
     * value, so a continue pressed before then starts the new countdown from 0.
     */
    private long remainingMillis = 0;
    /**
     * Title is shown, spoken at finish and spoken by right. AltTitle is spoken only by left.
     */
    String title, description, altTitle;
    String gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        altTitle = WEnt06.title1;
        title = WEnt06.title2;
        description = WEnt06.desc2;
        gifUrl = WEnt06.gif2;
        videoUrl =  WEnt06.video2;
        TextView tituloView = v.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from gifUrl. Playback is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejercicio2 = v.findViewById(R.id.ejer2);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it fully in the dark red colour. Only ejer2 is
        // changed in this file.
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejercicio2Params = ejercicio2.getLayoutParams();
        // Changes the height on the view's existing LayoutParams object. LayoutParams sizes are in
        // pixels, so 100 means 100 px.
        ejercicio2Params.height = 100;

        // These effectively final locals let the anonymous listener capture the values as they
        // were when the view was built.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets paused before opening the detail screen. The countdown
                // then halts on its next tick and waits for continue.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls receives the four values under the keys titulo, desc, gif and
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

        // Two preferences are read below: "voz" gates every spoken cue and "pito" gates the alert
        // at the end. Both default to true when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed on every view creation. A value that is not a plain integer string makes parseInt
        // throw NumberFormatException before the view is returned.
        totalSeconds = Integer.parseInt(WEnt06.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar, whose value falls as time runs out, drains toward the
        // other end.
        progressBar.setRotation(180);
        timerView = v.findViewById(R.id.timer);

        // A new SpeechHelper is made and initialised each time the view is built. All handlers
        // below speak through this one instance.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, a restSeconds of 30 gives 30000 ms.
        long totalMillis = totalSeconds * 1000;

        ImageView pausarButton = v.findViewById(R.id.pausa);
            pausarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pausing only sets the flag. The running timer sees it on its next tick and
                    // cancels itself, so remainingMillis keeps the value last shown and continue
                    // can resume from there.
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
                // Both flags are set before replaceFragment. The old timer still refers to this
                // fragment, and the flags make it cancel on its next tick and keep its onFinish
                // from starting a second navigation.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    tts.speak(altTitle);
                }
                replaceFragment(new ExerciseOneFragment());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    // Right goes straight to the fragment the countdown would reach on finish,
                    // announcing that exercise's title first.
                    tts.speak(title);
                }
                replaceFragment(new ExerciseTimerSecondFragment());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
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
                // Resumes from the time left at the last tick, not from the full total. The
                // previous timer is cancelled first so that two timers do not both update the same
                // views.
                long startMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Finishing this resumed timer only navigates. It plays no alert, speaks no title
                // and leaves the progress bar as it was, unlike the first timer.
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerSecondFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick checks the flags and the timer cancels itself once one is
                        // set; one stale tick may still arrive after pausing.
                        if (!paused && !skipped) {
                            // Integer division truncates, so 2999 ms left shows "2".
                            long seconds = millisUntilFinished / 1000;
                            timerView.setText(String.valueOf(seconds));
                            // millis / (totalSeconds*10) equals millis*100 / (totalSeconds*1000),
                            // the share of the full rest still left in percent. With totalSeconds
                            // 30 and 15000 ms left: 15000 / 300 = 50.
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

        // Starts as soon as the view is created; the paused and skipped flags stop it, and
        // continue cancels it before starting a new one.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown, over the full totalMillis. Its onFinish is the only place in this file
        // that plays the alert.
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
                    // Sets the bar to 0 at the end, because the last tick can leave it above 0.
                    // With totalSeconds 1, a final tick at 100 ms gives 100 / 10 = 10.
                    progressBar.setProgress(0);
                    replaceFragment(new ExerciseTimerSecondFragment());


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
        // Leaving the screen counts as a pause. The timer stops on its next tick and no code here
        // restarts it; only continue builds a new one.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts, even though the countdown stays stopped
        // until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Swaps whatever fills content_main for the given fragment through the parent
        // FragmentManager. Commit schedules the change instead of applying it at once, so the
        // caller keeps running on this fragment afterwards.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
