/*
 * Runs a rest-countdown screen within a 28-day plan. onCreateView reads which day is selected from
 * the EstPlan2 preferences and copies that day class's exercise title, description, GIF, video and
 * rest length into fields. It then wires the views and starts the countdown. The shared paused and
 * leaving flags are the only brake on the countdown: the pause, info, back and next buttons and
 * onPause set them, and each tick or finish callback checks them before acting. When a countdown
 * finishes unpaused, or back or next is pressed, replaceFragment swaps in ExerciseFragment9 or
 * ExerciseFragment10.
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

import java.util.Locale;

import app.exercise21.ExerciseFragment10;
import app.exercise21.ExerciseFragment9;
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

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Holds the rest screen's state between onCreateView, the click listeners, the two countdown
 * objects and the lifecycle callbacks, all of which run on the main thread.
 */
public class ExercisePauseFragment6 extends Fragment {

    /**
     * title, description, gifUrl and videoUrl come from the selected day class; previousTitle is
     * only spoken when the back button is pressed.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    /**
     * Static, so it is shared by every instance and keeps its last value when no day branch below
     * matches.
     */
    public  static String durationText;

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Parsed from durationText; it is both the initial countdown length and the divisor base for
     * the progress value.
     */
    private int durationSeconds;
    private SpeechHelper speech = null;

    /**
     * Set by pause, info, back, next and onPause, and cleared only by Continue; while true, any
     * tick cancels its countdown and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that navigation was already started by back or next, so a late onFinish cannot issue a
     * second fragment replacement.
     */
    private boolean leaving = false;
    /**
     * The ms value of the last tick that ran, which Continue uses as the length of its new
     * countdown.
     */
    private long remainingMillis = 0;

    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 1) Cargar selección de plan y día
        SharedPreferences planPrefs = getActivity()
                .getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // One flag per plan day; only the first true entry, in index order, decides which day
        // class is read.
        boolean[] dayStates = new boolean[28];
        for (int i = 0; i < dayStates.length; i++) {
            // Locale.ROOT keeps the keys "dia01" to "dia28" in ASCII digits on every device
            // locale; day 1 defaults to true so a fresh install selects it.
            dayStates[i] = planPrefs.getBoolean("dia" + String.format(Locale.ROOT, "%02d", i + 1), i == 0);
        }

        // Boilerplate de datos del ejercicio…
        if (dayStates[0]) {
            // Each branch copies the same six values from one day class. If no flag is true, the
            // instance fields stay null and durationText keeps whatever an earlier instance set.
            previousTitle = Dia01.exerciseTitle4;
            title = Dia01.exerciseTitle5;
            description = Dia01.exerciseDesc5;
            gifUrl = Dia01.exerciseGif5;
            videoUrl = Dia01.exerciseVideo5;
            durationText = Dia01.restTime;
        } else if (dayStates[1]) {
            previousTitle = Dia02.exerciseTitle4;
            title = Dia02.exerciseTitle5;
            description = Dia02.exerciseDesc5;
            gifUrl = Dia02.gifUrl5;
            videoUrl = Dia02.videoUrl5;
            durationText = Dia02.restSeconds;
        }
        else if (dayStates[2]) {
            previousTitle = Dia03.exerciseTitle4;
            title = Dia03.exerciseTitle5;
            description = Dia03.exerciseDesc5;
            gifUrl = Dia03.exerciseGif5;
            videoUrl = Dia03.exerciseVideo5;
            durationText = Dia03.restSeconds;
        }
        else  if (dayStates[3]) {
            previousTitle = Dia04.exerciseTitle4;
            title = Dia04.exerciseTitle5;
            description = Dia04.exerciseDesc5;
            gifUrl = Dia04.exerciseGif5;
            videoUrl = Dia04.exerciseVideo5;
            durationText = Dia04.restSeconds;
        }
        else if (dayStates[4]) {
            previousTitle = Dia05.exerciseTitle4;
            title = Dia05.exerciseTitle5;
            description = Dia05.exerciseDesc5;
            gifUrl = Dia05.exerciseGif5;
            videoUrl = Dia05.exerciseVideo5;
            durationText = Dia05.restSeconds;
        } else  if (dayStates[5]) {
            previousTitle =    Dia06.titleExercise04;
            title =    Dia06.titleExercise05;
            description =    Dia06.descExercise05;
            gifUrl =    Dia06.gifExercise05;
            videoUrl =    Dia06.videoExercise05;
            durationText =    Dia06.restSeconds;
        }  else if (dayStates[6]) {
            previousTitle = Dia07.exercise4Title;
            title = Dia07.exercise5Title;
            description = Dia07.exercise5Description;
            gifUrl = Dia07.exercise5Gif;
            videoUrl = Dia07.exercise5Video;
            durationText = Dia07.restSeconds;
        }else  if (dayStates[7]) {
            previousTitle = Dia08.title04;
            title = Dia08.title05;
            description = Dia08.desc05;
            gifUrl = Dia08.gif05;
            videoUrl = Dia08.video05;
            durationText = Dia08.restSeconds;
        }else if (dayStates[8]) {
            previousTitle = Dia09.title04;
            title = Dia09.title05;
            description = Dia09.desc05;
            gifUrl = Dia09.gifUrl05;
            videoUrl = Dia09.videoUrl05;
            durationText = Dia09.restSeconds;
        }
        else if (dayStates[9]) {
            previousTitle = Dia10.exerciseTitle04;
            title =  Dia10.exerciseTitle05;
            description = Dia10.exerciseDesc05;
            gifUrl = Dia10.exerciseGif05;
            videoUrl = Dia10.exerciseVideo05;
            durationText = Dia10.restSeconds;
        }
         else if (dayStates[10]) {
            previousTitle = Dia11.exerciseTitle4;
            title = Dia11.exerciseTitle5;
            description = Dia11.exerciseDesc5;
            gifUrl = Dia11.exerciseGif5;
            videoUrl = Dia11.exerciseVideo5;
            durationText = Dia11.restSeconds;
        }
        else if (dayStates[11]) {
            previousTitle = Dia12.exerciseTitle4;
            title = Dia12.exerciseTitle5;
            description = Dia12.exerciseDesc5;
            gifUrl = Dia12.exerciseGif5;
            videoUrl = Dia12.exerciseVideo5;
            durationText = Dia12.restSeconds;
        }
        else if (dayStates[12]) {
            previousTitle = Dia13.exerciseTitle04;
            title = Dia13.exerciseTitle05;
            description = Dia13.exerciseDesc05;
            gifUrl = Dia13.exerciseGif05;
            videoUrl = Dia13.exerciseVideo05;
            durationText = Dia13.restSeconds;
        }
         else if (dayStates[13]) {
            previousTitle = Dia14.title4;
            title = Dia14.title5;
            description = Dia14.desc5;
            gifUrl = Dia14.gif5;
            videoUrl = Dia14.video5;
            durationText = Dia14.restSeconds;
        } else if (dayStates[14]) {
            previousTitle = Dia15.title04;
            title = Dia15.title05;
            description = Dia15.desc05;
            gifUrl = Dia15.gifUrl05;
            videoUrl = Dia15.videoUrl05;
            durationText = Dia15.restSeconds;
        } else if (dayStates[15]) {
            previousTitle = Dia16.title04;
            title = Dia16.title05;
            description = Dia16.desc05;
            gifUrl = Dia16.gif05;
            videoUrl = Dia16.video05;
            durationText = Dia16.restSeconds;
        } else if (dayStates[16]) {
            previousTitle = Dia17.titleEx04;
            title = Dia17.titleEx05;
            description = Dia17.descEx05;
            gifUrl = Dia17.gifEx05;
            videoUrl = Dia17.videoEx05;
            durationText = Dia17.restSeconds;

        } else if (dayStates[17]) {
            previousTitle = Dia18.title04;
            title = Dia18.title05;
            description = Dia18.desc05;
            gifUrl = Dia18.gif05;
            videoUrl = Dia18.video05;
            durationText = Dia18.restSeconds;
        }
        else if (dayStates[18]) {
            previousTitle = Dia19.exerciseTitle04;
            title = Dia19.exerciseTitle05;
            description = Dia19.exerciseDesc05;
            gifUrl = Dia19.exerciseGif05;
            videoUrl = Dia19.exerciseVideo05;
            durationText = Dia19.restSeconds;

        } else if (dayStates[19]) {
            previousTitle = Dia20.exerciseTitle4;
            title = Dia20.exerciseTitle5;
            description = Dia20.exerciseDesc5;
            gifUrl = Dia20.gifUrl5;
            videoUrl = Dia20.videoUrl5;
            durationText = Dia20.restSeconds;
        }
        else if (dayStates[20]) {
            previousTitle = Dia21.title4;
            title = Dia21.title5;
            description = Dia21.desc5;
            gifUrl = Dia21.gif5;
            videoUrl = Dia21.video5;
            durationText = Dia21.restSeconds;
        } else if (dayStates[21]) {
            previousTitle = Dia22.exerciseTitle04;
            title = Dia22.exerciseTitle05;
            description = Dia22.exerciseDesc05;
            gifUrl = Dia22.exerciseGif05;
            videoUrl = Dia22.exerciseVideo05;
            durationText = Dia22.restSeconds;
        }
        else if (dayStates[22]) {
            previousTitle = Dia23.exerciseTitle4;
            title = Dia23.exerciseTitle5;
            description = Dia23.exerciseDesc5;
            gifUrl = Dia23.exerciseGif5;
            videoUrl = Dia23.exerciseVideo5;
            durationText =Dia23.restSeconds;

        } else if (dayStates[23]) {
            previousTitle =Dia24.exercise9Title  ;
            title = Dia24.exercise12Title  ;
            description = Dia24.exercise12Desc;
            gifUrl = Dia24.exercise12Gif;
            videoUrl = Dia24.exercise12Video;
            durationText = Dia24.restSeconds;

        }
        else if (dayStates[24]) {
            previousTitle = Dia25.exerciseTitle04;
            title = Dia25.exerciseTitle05;
            description = Dia25.exerciseDesc05;
            gifUrl = Dia25.exerciseGif05;
            videoUrl = Dia25.exerciseVideo05;
            durationText = Dia25.restSeconds;
        }
        else if (dayStates[25]) {
            previousTitle = Dia26.title04;
            title = Dia26.title05;
            description = Dia26.desc05;
            gifUrl = Dia26.gifUrl05;
            videoUrl = Dia26.videoUrl05;
            durationText = Dia26.restSecs;
        }
        else if (dayStates[26]) {
            previousTitle = Dia27.title4;
            title = Dia27.title5;
            description = Dia27.desc5;
            gifUrl = Dia27.gif5;
            videoUrl = Dia27.video5;
            durationText = Dia27.timeRest;
        }
        else if (dayStates[27]) {
            previousTitle = Dia28.exercise4Title;
            title = Dia28.exercise5Title;
            description = Dia28.exercise5Desc;
            gifUrl = Dia28.exercise5Gif;
            videoUrl = Dia28.exercise5Video;
            durationText = Dia28.restSeconds;
        }

        // 3) Referenciar vistas y configurar UI...
        TextView titulo = rootView.findViewById(R.id.titulo);

        // title is null here when no day matched, which leaves the text view empty.
        titulo.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL asynchronously into the GifImageView; the view's own
        // startAnimation and stopAnimation calls elsewhere control playback.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView5 = rootView.findViewById(R.id.ejer5);
        imageView5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every opaque pixel of the icon with the dark red color while keeping its
        // shape.
        imageView5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels. It is set before the first layout pass, so it takes effect
        // without a requestLayout call.
        imageView5.getLayoutParams().height = 100;

        // 6) Información adicional
        LinearLayout infoLayout = rootView.findViewById(R.id.info);

        // Opening details stops the GIF and sets paused, so the running countdown cancels itself
        // on its next tick. After returning, onStart restarts the GIF, but the countdown stays
        // stopped until Continue.
        infoLayout.setOnClickListener(v -> {
            // Pausar el GIF
            gifView.stopAnimation();
            paused = true;
            // Abrir la actividad de detalles
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not a plain integer, for example
        // when no day matched and no earlier instance set it.
        durationSeconds = Integer.parseInt(durationText);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar filling from the opposite end, so it shrinks
        // toward that side as the countdown runs down.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speech=new SpeechHelper();
        speech.init(getContext());
        // Multiplied in int before widening to long, so durations above 2,147,483 seconds would
        // wrap. Example: 30 seconds gives 30000 ms.
        long millis = durationSeconds * 1000;

        // Botón Detener / Pausar
        ImageView etiquetaImageView = rootView.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly; it only sets paused, and the next tick (at
        // most about 100 ms later) cancels it and leaves remainingMillis at its last value.
        etiquetaImageView.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            if (prefs.getBoolean("voz", true)) {
                String mensaje = getResources().getString(R.string.sn_pause);
                speech.speak(mensaje);
            }

        });

        // Botón anterior
        ImageView backImageView = rootView.findViewById(R.id.left);

        // Setting leaving as well as paused keeps the countdown's onFinish from navigating a
        // second time after this replacement.
        backImageView.setOnClickListener(v -> {
            paused = true;
            leaving = true;
            if (prefs.getBoolean("voz", true)) {
                speech.speak(previousTitle);}
            // Speech is started before the transaction, so the spoken title overlaps the switch to
            // ExerciseFragment9.
            Fragment anterior = new ExerciseFragment9();
            replaceFragment(anterior);
        });
// Botón siguiente
        ImageView nextImageView = rootView.findViewById(R.id.right);
        // Mirrors the back button but goes forward to ExerciseFragment10 and speaks the current
        // title.
        nextImageView.setOnClickListener(v -> {
            paused = true;
            leaving = true;
            if (prefs.getBoolean("voz", true)) {
                speech.speak(title);
            }
            Fragment siguiente = new ExerciseFragment10();
            replaceFragment(siguiente);
        });

        // Botón Continuar
        ImageView continuetImageView = rootView.findViewById(R.id.continuar);
        // Resuming cancels the old countdown and starts a new one rather than restarting
        // it. If Continue is pressed before any tick has run, remainingMillis is still 0 and
        // the new countdown finishes at once.
        continuetImageView.setOnClickListener(v -> {
            // Spoken only when the "voz" setting is on, which defaults to true like all the voice
            // checks here.
            if (prefs.getBoolean("voz", true)) {
                String mensaje = getResources().getString(R.string.sn_weiter);
                speech.speak(mensaje);
            }
            gifView.startAnimation();
            // Both flags are cleared before the new countdown starts, otherwise its first tick
            // would cancel it at once.
            paused = false;
            leaving = false;
            // reinicio timer con remainingMillis...
            if (timer != null) {
                timer.cancel();
            }
            // Ticks every 100 ms from remainingMillis. Unlike the initial countdown, its onFinish
            // plays no alert, speaks nothing and does not reset the progress bar before moving to
            // ExerciseFragment10.
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override public void onTick(long ms) {
                    // Cancelling from inside the tick is how pause takes effect; remainingMillis
                    // is not updated, so it keeps the value from the previous tick.
                    if (paused || leaving) { cancel(); return; }
                    timerText.setText(String.valueOf(ms / 1000));
                    // Same scaling as the initial countdown, based on the full durationSeconds, so
                    // a resumed countdown continues from the same bar position.
                    int progress = (int) (ms / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = ms;
                }
                @Override public void onFinish() {
                    if (paused || leaving) {
                        return;
                    }
                    Fragment siguiente = new ExerciseFragment10();
                    replaceFragment(siguiente);
                }
            };
            timer.start();
        });

        // Timer inicial
        if (timer != null) {
            timer.cancel();
        }
        // The cancel just above stops a countdown left by an earlier onCreateView on this same
        // instance, so two countdowns never drive the same views.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long ms) {
                // Without this check a paused countdown would keep updating the views and
                // remainingMillis in the background.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates. Example: ms 29950 shows "29" and ms 950 shows "0",
                // so the last second displays as 0.
                timerText.setText(String.valueOf(ms / 1000));
                // Maps the remaining time onto 0 to 100 of the full duration. Example:
                // durationSeconds 30 gives divisor 300; ms 30000 yields 100 and ms 15000 yields
                // 50. A duration of 0 would make this a division by zero and throw
                // ArithmeticException.
                int progress = (int) (ms / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Recorded after the views are updated, so Continue resumes from the value the
                // user last saw.
                remainingMillis = ms;
            }
            @Override
            public void onFinish() {
                // Guards against a finish that arrives after pause, back, next or onPause set the
                // flags, so replaceFragment is not called after the fragment was left or paused.
                if (paused || leaving) {
                    return;
                }
                // The beep is controlled by the "pito" setting, which defaults to on when it was
                // never stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before the screen changes.
                progressBar.setProgress(0);
                // Avanzar al siguiente fragmento después del timer
                Fragment siguiente = new ExerciseFragment10();
                // Only the initial countdown's finish reaches here with the alert and speech; it
                // then hands over to ExerciseFragment10.
                replaceFragment(siguiente);
            }
        };
        // Starts as soon as the view is created; the screen counts down with no user action unless
        // paused.
        timer.start();

        return rootView;
    }

    /**
     * Setting paused here stops the countdown when the fragment goes to the background, and the
     * user must press Continue to resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts GIF playback whenever the fragment becomes visible again, even though the countdown
     * may still be paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops GIF playback while hidden, paired with the start in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Método auxiliar para reemplazar fragmento
    public void replaceFragment(Fragment newFragment) {
        // Uses the parent fragment manager, so the replacement happens in the hosting container
        // rather than inside this fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever fragment occupies content_main, which removes this one and its views.
        transaction.replace(R.id.content_main, newFragment);
        // The transaction is not added to the back stack, so the system back button does not
        // return to this screen; commit runs asynchronously on the main thread.
        transaction.commit();
    }
}
