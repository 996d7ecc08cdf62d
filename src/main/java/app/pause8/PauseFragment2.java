/*
 * Shows a rest countdown before an exercise of a day-based plan and then moves on to the next
 * screen. It reads the day flags in the EstPlan2 preferences and takes its text, GIF, video and
 * rest duration from the static fields of the first day class whose flag is true. It then counts
 * the rest down with a TickCountdownTimer that ticks every 100 ms. The pause, detail, left and
 * right controls and onPause all set the shared paused flag, and the left and right buttons also
 * set skipped. The timer callbacks check these flags on every tick and at finish, cancelling or
 * returning instead of navigating. remainingMillis keeps the last shown time, so the continue
 * button can build a new timer that resumes from there.
 */
package app.pause8;

import android.content.Context;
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

import app.exercise21.ExerciseFragment;
import app.exercise21.ExerciseFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragment2 extends Fragment {

    /**
     * Holds the animated exercise image; the click handlers and the lifecycle methods stop and
     * restart its animation, so it must be assigned before any of them run.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created anew in every onCreateView call; all spoken prompts go through it and are gated by
     * the "voz" preference.
     */
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Full rest length in seconds, parsed from duration; the tick handlers also use it as the
     * divisor that turns the remaining milliseconds into a progress value.
     */
    private int seconds;
    /**
     * Read by both timers on every tick: once it is true, the next tick cancels the countdown and
     * onFinish returns without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which leave the screen themselves, so a countdown
     * that is still running must not navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Starts at 0 and is updated only on ticks that run while not paused or skipped; the continue
     * button uses it as the length of the resumed countdown.
     */
    private long remainingMillis = 0;
    /**
     * Static, so it is shared by every instance and keeps the value from the last day chosen; it
     * must hold a decimal integer string because it is parsed with Integer.parseInt.
     */
    public static String duration;

    /**
     * Spoken when the left button is pressed; it is taken from the chosen day's title field
     * numbered 1, while the other four fields come from the fields numbered 2.
     */
    String prevSpeech;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Builds the whole screen and starts the countdown immediately, so every field the timers and
     * handlers read is set before the first timer is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        // obtiene las preferencias de los planes
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Each flag is read with a default: dia01 defaults to true and all others to false, so
        // with no stored values the chain below picks Dia01.
        SharedPreferences mPlan2 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array; only index 0 is ever read.
        boolean[] dia01 = {mPlan2.getBoolean("dia01", true)};
        boolean[] dia02 = {mPlan2.getBoolean("dia02", false)};
        boolean[] dia03 = {mPlan2.getBoolean("dia03", false)};
        boolean[] dia04 = {mPlan2.getBoolean("dia04", false)};
        boolean[] dia05 = {mPlan2.getBoolean("dia05", false)};
        boolean[] dia06 = {mPlan2.getBoolean("dia06", false)};
        boolean[] dia07 = {mPlan2.getBoolean("dia07", false)};
        boolean[] dia08 = {mPlan2.getBoolean("dia08", false)};
        boolean[] dia09 = {mPlan2.getBoolean("dia09", false)};
        boolean[] dia10 = {mPlan2.getBoolean("dia10", false)};
        boolean[] dia11 = {mPlan2.getBoolean("dia11", false)};
        boolean[] dia12 = {mPlan2.getBoolean("dia12", false)};
        boolean[] dia13 = {mPlan2.getBoolean("dia13", false)};
        boolean[] dia14 = {mPlan2.getBoolean("dia14", false)};
        boolean[] dia15 = {mPlan2.getBoolean("dia15", false)};
        boolean[] dia16 = {mPlan2.getBoolean("dia16", false)};
        boolean[] dia17 = {mPlan2.getBoolean("dia17", false)};
        boolean[] dia18 = {mPlan2.getBoolean("dia18", false)};
        boolean[] dia19 = {mPlan2.getBoolean("dia19", false)};
        boolean[] dia20 = {mPlan2.getBoolean("dia20", false)};
        boolean[] dia21 = {mPlan2.getBoolean("dia21", false)};
        boolean[] dia22 = {mPlan2.getBoolean("dia22", false)};
        boolean[] dia23 = {mPlan2.getBoolean("dia23", false)};
        boolean[] dia24 = {mPlan2.getBoolean("dia24", false)};
        boolean[] dia25 = {mPlan2.getBoolean("dia25", false)};
        boolean[] dia26 = {mPlan2.getBoolean("dia26", false)};
        boolean[] dia27 = {mPlan2.getBoolean("dia27", false)};
        boolean[] dia28 = {mPlan2.getBoolean("dia28", false)};

        // toma los datos del primer día activo
        if (dia01[0]) {
            prevSpeech = Dia01.exerciseTitle1;
            title = Dia01.exerciseTitle2;
            description = Dia01.exerciseDesc2;
            gifUrl = Dia01.exerciseGif2;
            videoUrl = Dia01.exerciseVideo2;
            duration = Dia01.restTime;
        } else if (dia02[0]) {
            prevSpeech = Dia02.exerciseTitle1;
            title = Dia02.exerciseTitle2;
            description = Dia02.exerciseDesc2;
            gifUrl = Dia02.gifUrl2;
            videoUrl = Dia02.videoUrl2;
            duration = Dia02.restSeconds;
        } else if (dia03[0]) {
            prevSpeech = Dia03.exerciseTitle1;
            title = Dia03.exerciseTitle2;
            description = Dia03.exerciseDesc2;
            gifUrl = Dia03.exerciseGif2;
            videoUrl = Dia03.exerciseVideo2;
            duration = Dia03.restSeconds;
        } else if (dia04[0]) {
            prevSpeech = Dia04.exerciseTitle1;
            title = Dia04.exerciseTitle2;
            description = Dia04.exerciseDesc2;
            gifUrl = Dia04.exerciseGif2;
            videoUrl = Dia04.exerciseVideo2;
            duration = Dia04.restSeconds;
        } else if (dia05[0]) {
            prevSpeech = Dia05.exerciseTitle1;
            title = Dia05.exerciseTitle2;
            description = Dia05.exerciseDesc2;
            gifUrl = Dia05.exerciseGif2;
            videoUrl = Dia05.exerciseVideo2;
            duration = Dia05.restSeconds;
        } else if (dia06[0]) {
            // The day classes do not share field names, so each branch names its own fields, for
            // example titleExercise02 here and exercise2Title in Dia07.
            prevSpeech = Dia06.titleExercise01;
            title = Dia06.titleExercise02;
            description = Dia06.descExercise02;
            gifUrl = Dia06.gifExercise02;
            videoUrl = Dia06.videoExercise02;
            duration = Dia06.restSeconds;
        } else if (dia07[0]) {
            prevSpeech = Dia07.exercise1Title;
            title = Dia07.exercise2Title;
            description = Dia07.exercise2Description;
            gifUrl = Dia07.exercise2Gif;
            videoUrl = Dia07.exercise2Video;
            duration = Dia07.restSeconds;
        } else if (dia08[0]) {
            prevSpeech = Dia08.title01;
            title = Dia08.title02;
            description = Dia08.desc02;
            gifUrl = Dia08.gif02;
            videoUrl = Dia08.video02;
            duration = Dia08.restSeconds;
        } else if (dia09[0]) {
            prevSpeech = Dia09.title01;
            title = Dia09.title02;
            description = Dia09.desc02;
            gifUrl = Dia09.gifUrl02;
            videoUrl = Dia09.videoUrl02;
            duration = Dia09.restSeconds;
        } else if (dia10[0]) {
            prevSpeech = Dia10.exerciseTitle01;
            title = Dia10.exerciseTitle02;
            description = Dia10.exerciseDesc02;
            gifUrl = Dia10.exerciseGif02;
            videoUrl = Dia10.exerciseVideo02;
            duration = Dia10.restSeconds;
        } else if (dia11[0]) {
            prevSpeech = Dia11.exerciseTitle1;
            title = Dia11.exerciseTitle2;
            description = Dia11.exerciseDesc2;
            gifUrl = Dia11.exerciseGif2;
            videoUrl = Dia11.exerciseVideo2;
            duration = Dia11.restSeconds;
        } else if (dia12[0]) {
            prevSpeech = Dia12.exerciseTitle1;
            title = Dia12.exerciseTitle2;
            description = Dia12.exerciseDesc2;
            gifUrl = Dia12.exerciseGif2;
            videoUrl = Dia12.exerciseVideo2;
            duration = Dia12.restSeconds;
        } else if (dia13[0]) {
            prevSpeech = Dia13.exerciseTitle01;
            title = Dia13.exerciseTitle02;
            description = Dia13.exerciseDesc02;
            gifUrl = Dia13.exerciseGif02;
            videoUrl = Dia13.exerciseVideo02;
            duration = Dia13.restSeconds;
        } else if (dia14[0]) {
            prevSpeech = Dia14.title1;
            title = Dia14.title2;
            description = Dia14.desc2;
            gifUrl = Dia14.gif2;
            videoUrl = Dia14.video2;
            duration = Dia14.restSeconds;
        } else if (dia15[0]) {
            prevSpeech = Dia15.title01;
            title = Dia15.title02;
            description = Dia15.desc02;
            gifUrl = Dia15.gifUrl02;
            videoUrl = Dia15.videoUrl02;
            duration = Dia15.restSeconds;
        } else if (dia16[0]) {
            prevSpeech = Dia16.title01;
            title = Dia16.title02;
            description = Dia16.desc02;
            gifUrl = Dia16.gif02;
            videoUrl = Dia16.video02;
            duration = Dia16.restSeconds;
        } else if (dia17[0]) {
            prevSpeech = Dia17.titleEx01;
            title = Dia17.titleEx02;
            description = Dia17.descEx02;
            gifUrl = Dia17.gifEx02;
            videoUrl = Dia17.videoEx02;
            duration = Dia17.restSeconds;
        } else if (dia18[0]) {
            prevSpeech = Dia18.title01;
            title = Dia18.title02;
            description = Dia18.desc02;
            gifUrl = Dia18.gif02;
            videoUrl = Dia18.video02;
            duration = Dia18.restSeconds;
        } else if (dia19[0]) {
            prevSpeech = Dia19.exerciseTitle01;
            title = Dia19.exerciseTitle02;
            description = Dia19.exerciseDesc02;
            gifUrl = Dia19.exerciseGif02;
            videoUrl = Dia19.exerciseVideo02;
            duration = Dia19.restSeconds;
        } else if (dia20[0]) {
            prevSpeech = Dia20.exerciseTitle1;
            title = Dia20.exerciseTitle2;
            description = Dia20.exerciseDesc2;
            gifUrl = Dia20.gifUrl2;
            videoUrl = Dia20.videoUrl2;
            duration = Dia20.restSeconds;
        } else if (dia21[0]) {
            prevSpeech = Dia21.title1;
            title = Dia21.title2;
            description = Dia21.desc2;
            gifUrl = Dia21.gif2;
            videoUrl = Dia21.video2;
            duration = Dia21.restSeconds;
        } else if (dia22[0]) {
            prevSpeech = Dia22.exerciseTitle01;
            title = Dia22.exerciseTitle02;
            description = Dia22.exerciseDesc02;
            gifUrl = Dia22.exerciseGif02;
            videoUrl = Dia22.exerciseVideo02;
            duration = Dia22.restSeconds;
        } else if (dia23[0]) {
            prevSpeech = Dia23.exerciseTitle1;
            title = Dia23.exerciseTitle2;
            description = Dia23.exerciseDesc2;
            gifUrl = Dia23.exerciseGif2;
            videoUrl = Dia23.exerciseVideo2;
            duration = Dia23.restSeconds;
        } else if (dia24[0]) {
            prevSpeech = Dia24.exercise1Title;
            title = Dia24.exercise2Title;
            description = Dia24.exercise2Desc;
            gifUrl = Dia24.exercise2Gif;
            videoUrl = Dia24.exercise2Video;
            duration = Dia24.restSeconds;
        } else if (dia25[0]) {
            prevSpeech = Dia25.exerciseTitle01;
            title = Dia25.exerciseTitle02;
            description = Dia25.exerciseDesc02;
            gifUrl = Dia25.exerciseGif02;
            videoUrl = Dia25.exerciseVideo02;
            duration = Dia25.restSeconds;
        } else if (dia26[0]) {
            prevSpeech = Dia26.title01;
            title = Dia26.title02;
            description = Dia26.desc02;
            gifUrl = Dia26.gifUrl02;
            videoUrl = Dia26.videoUrl02;
            // Dia26 and Dia27 name their rest field differently, restSecs and timeRest, from the
            // restSeconds used by most other days.
            duration = Dia26.restSecs;
        } else if (dia27[0]) {
            prevSpeech = Dia27.title1;
            title = Dia27.title2;
            description = Dia27.desc2;
            gifUrl = Dia27.gif2;
            videoUrl = Dia27.video2;
            duration = Dia27.timeRest;
        } else if (dia28[0]) {
            prevSpeech = Dia28.exercise1Title;
            title = Dia28.exercise2Title;
            description = Dia28.exercise2Desc;
            gifUrl = Dia28.exercise2Gif;
            videoUrl = Dia28.exercise2Video;
            duration = Dia28.restSeconds;
        }

        // inicia y reproduce los gif desde la web
        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        // Glide fetches the GIF from gifUrl and loads it into the view, so the image shows up
        // asynchronously after the layout is returned.
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // icono
        ImageView icon_info = v.findViewById(R.id.ejer2);
        icon_info.setImageResource(R.drawable.ic_ejercicios);
        icon_info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the existing layout params, not in dp.
        icon_info.getLayoutParams().height = 100;

        // opciones para la pantalla de detalle
        String titulo1 = title;
        String desc1 = description;
        String gif1 = gifUrl;
        String video1 = videoUrl;

        // mostrar pantalla con informacion de los ejercicios
        LinearLayout ejercicios = (LinearLayout) v.findViewById(R.id.info);
        ejercicios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and setting paused halts the countdown at its next tick while
                // the detail activity is in front. Nothing here restarts it, so the user has to
                // press continue when they return.
                gifView.stopAnimation();
                paused = true;
                // Passes the four values as extras under the keys "titulo", "desc", "gif" and
                // "video", which DetailActCls is expected to read.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // configura texto de pausa
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // crea las variables iniciales
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, a duration of "30" gives 30 seconds. A null or non-numeric duration makes
        // parseInt throw a NumberFormatException, so the view is never returned.
        seconds = Integer.parseInt(duration);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite side, which pairs with
        // the progress value that falls as the time runs down.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // The multiplication is done in int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long millisInFuture = (seconds * 1000);

        // boton para pausar el temporizador
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause does not cancel the timer directly: setting paused lets the next tick,
                // at most 100 ms later, cancel it. remainingMillis is left holding the time the
                // resume will start from.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
            }
        });

        // boton para retroceder el plan
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels itself instead of also calling onFinish and navigating.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title held in prevSpeech as the screen goes back to
                    // ExerciseFragment.
                    final String previous = prevSpeech;
                    speechHelper.speak(previous);
                }
                // The new fragment replaces this one in R.id.content_main.
                replaceFragment(new ExerciseFragment());
            }
        });

        // boton para adelantar el plan
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set for the same reason as on the left button: they stop the
                // running countdown from navigating a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    final String next = title;
                    // Speaks the upcoming exercise's title, the same text the initial timer speaks
                    // when it finishes on its own.
                    speechHelper.speak(next);
                }
                replaceFragment(new ExerciseFragment7());
            }
        });

        // boton para continuar con el temporizador
        ImageView continuar = v.findViewById(R.id.continuar);
        // Works from any state, not only after a pause: it always throws away the current timer
        // and starts a new one from remainingMillis.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                // Clearing both flags before the new timer starts is required, because the new
                // timer's first tick would otherwise cancel it straight away.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // For example, pausing when a tick reported 12400 ms resumes with a 12400 ms
                // countdown, not with the full rest length.
                final long millisUntilFinished = remainingMillis;
                // Cancelling the old timer keeps two countdowns from ticking at once if continue
                // is pressed while one is still running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer stops itself on the next tick once paused or skipped is set.
                        // remainingMillis keeps the last tick's value for a later resume.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division of the remaining milliseconds by seconds × 10 gives
                            // the percentage left. For example, with 30 seconds and 12400 ms
                            // remaining, this gives 12400 / 300 = 41, and the timer text shows 12.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    // Unlike the initial timer's finish, this one plays no alert, speaks nothing
                    // and does not reset the progress bar before moving on.
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Navigates only when the resumed countdown runs out while neither flag is
                        // set.
                        replaceFragment(new ExerciseFragment7());
                    }
                };
                timer.start();
            }
        });

        // temporizador
        if (timer != null) {
            timer.cancel();
        }
        // Starts with the full rest length and ticks every 100 ms; it shares the paused and
        // skipped flags and remainingMillis with the click handlers above.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the same percentage-left value as in the resumed timer. Both divide by
                    // seconds × 10, which is the full length in milliseconds divided by 100.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A countdown that reaches its end after a pause, detail click, skip or onPause
                // produces no sound, speech or navigation.
                if (paused || skipped) {
                    return;
                }
                // The "pito" and "voz" preferences both default to true, so with no stored setting
                // the alert plays and the title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    final String next = title;
                    speechHelper.speak(next);
                }
                // Empties the bar before the next fragment replaces this screen.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment7());
            }
        };
        timer.start();

        // retornar la vista
        return v;
    }

    // detiene el gif y pausa el temporizador cuando el fragment se detiene temporalmente
    @Override
    public void onPause() {
        // Setting paused here means the countdown cancels itself at its next tick while the
        // fragment is not in the foreground.
        super.onPause();
        this.gifView.stopAnimation();
        this.paused = true;
    }

    // reanuda la animacion del gif cuando el fragment se reanuda
    @Override
    public void onResume() {
        // Only the GIF restarts here; paused stays true, so the countdown remains stopped until
        // the continue button is pressed.
        super.onResume();
        this.gifView.startAnimation();
    }

    // detiene la animacion del gif cuando el fragment se detiene
    @Override
    public void onStop() {
        // Stops the animation again in case the GIF was restarted after onPause.
        super.onStop();
        this.gifView.stopAnimation();
    }

    // cambiar de fragment
    public void replaceFragment(Fragment fragment) {
        // Uses the parent fragment manager, so the swap happens in the container that holds this
        // fragment; the transaction is not added to the back stack.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than performing it immediately, so the code
        // after a replaceFragment call still runs on this fragment.
        transaction.commit();
    }
}
