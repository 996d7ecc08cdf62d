/*
 * Shows a rest countdown before an exercise, taking its title, animation, video link and rest
 * length from the first day flagged in the "EstPlan1" preferences, then moving on to
 * ExerciseFragment12 when time runs out. onCreateView fills the fields from that day's static
 * values, wires the buttons and starts the first countdown. The paused and navigating flags are
 * shared by the buttons, the lifecycle callbacks and every timer: setting either one makes the
 * running timer cancel itself at its next tick and makes its onFinish do nothing. remainingMillis
 * keeps the last time shown, and the continue button starts a fresh timer from it, while the
 * arrows swap in ExerciseFragment11 or ExerciseFragment12 through replaceFragment.
 */
package app.pause6;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise18.ExerciseFragment11;
import app.exercise18.ExerciseFragment12;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.R.drawable;
import zalvalin.backpainreliefexercises.straightposture.R.string;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment8 extends Fragment {
    /**
     * Static, so the rest length outlives this instance; when no day flag below is true, the value
     * left by an earlier instance, or null, is what parseInt receives.
     */
    public static String duracion;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * title, description, gifUrl and videoUrl describe the exercise shown on this screen and all
     * stay null when no day flag is true.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause and info buttons, the side arrows and onPause, and checked on every tick,
     * so a running timer stops at its next tick rather than at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons and cleared only by continue; it keeps onFinish from replacing
     * the fragment again after an arrow already did.
     */
    private boolean navigating = false;
    private int pauseSeconds;
    private SharedPreferences prefs;
    /**
     * Last time seen by a tick; it stays 0 until the first tick runs, so pressing continue before
     * then starts a timer of zero length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Preferencias con el estado de los días del plan 1
        SharedPreferences prefsFst = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Ejercicios plan 1
        boolean[] d1 = new boolean[]{prefsFst.getBoolean("dia01", true)};
        // Only dia01 defaults to true, so with nothing stored the chain below picks day 1.
        boolean[] d2 = new boolean[]{prefsFst.getBoolean("dia02", false)};
        boolean[] d3 = new boolean[]{prefsFst.getBoolean("dia03", false)};
        boolean[] d4 = new boolean[]{prefsFst.getBoolean("dia04", false)};
        boolean[] d5 = new boolean[]{prefsFst.getBoolean("dia05", false)};
        boolean[] d6 = new boolean[]{prefsFst.getBoolean("dia06", false)};
        boolean[] d7 = new boolean[]{prefsFst.getBoolean("dia07", false)};
        boolean[] d8 = new boolean[]{prefsFst.getBoolean("dia08", false)};
        boolean[] d9 = new boolean[]{prefsFst.getBoolean("dia09", false)};
        boolean[] d10 = new boolean[]{prefsFst.getBoolean("dia10", false)};
        boolean[] d11 = new boolean[]{prefsFst.getBoolean("dia11", false)};
        boolean[] d12 = new boolean[]{prefsFst.getBoolean("dia12", false)};
        boolean[] d13 = new boolean[]{prefsFst.getBoolean("dia13", false)};
        boolean[] d14 = new boolean[]{prefsFst.getBoolean("dia14", false)};
        boolean[] d15 = new boolean[]{prefsFst.getBoolean("dia15", false)};
        boolean[] d16 = new boolean[]{prefsFst.getBoolean("dia16", false)};
        boolean[] d17 = new boolean[]{prefsFst.getBoolean("dia17", false)};
        boolean[] d18 = new boolean[]{prefsFst.getBoolean("dia18", false)};
        boolean[] d19 = new boolean[]{prefsFst.getBoolean("dia19", false)};
        boolean[] d20 = new boolean[]{prefsFst.getBoolean("dia20", false)};
        boolean[] d21 = new boolean[]{prefsFst.getBoolean("dia21", false)};
        boolean[] d22 = new boolean[]{prefsFst.getBoolean("dia22", false)};
        boolean[] d23 = new boolean[]{prefsFst.getBoolean("dia23", false)};
        boolean[] d24 = new boolean[]{prefsFst.getBoolean("dia24", false)};
        boolean[] d25 = new boolean[]{prefsFst.getBoolean("dia25", false)};
        boolean[] d26 = new boolean[]{prefsFst.getBoolean("dia26", false)};
        boolean[] d27 = new boolean[]{prefsFst.getBoolean("dia27", false)};
        boolean[] d28 = new boolean[]{prefsFst.getBoolean("dia28", false)};

        // The first true flag wins: with dia01 stored false and dia02 and dia05 both true, day 2
        // is chosen and later days are never read.
        if (d1[0]) {
            // previousTitle takes exercise 6's title, which is spoken when
            // going back. The other fields describe exercise 7, the next one.
            previousTitle = Dia01.exerciseTitle6;
            title = Dia01.exerciseTitle7;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
            // Every day's rest field is a string that must parse as whole seconds at the parseInt
            // call further down.
            duracion = Dia01.secsRest;
        } else if (d2[0]) {
            previousTitle = Dia02.title06;
            title = Dia02.title07;
            description = Dia02.desc07;
            gifUrl = Dia02.gif07;
            videoUrl = Dia02.video07;
            duracion = Dia02.restSeconds;
        } else if (d3[0]) {
            previousTitle = Dia03.title06;
            title = Dia03.title07;
            description = Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            duracion = Dia03.restSeconds;
        } else if (d4[0]) {
            previousTitle = Dia04.title06;
            title = Dia04.title07;
            description = Dia04.desc07;
            gifUrl = Dia04.gif07;
            videoUrl = Dia04.video07;
            duracion = Dia04.restSeconds;
        } else if (d5[0]) {
            previousTitle = Dia05.title06;
            title = Dia05.title07;
            description = Dia05.desc07;
            gifUrl = Dia05.gif07;
            videoUrl = Dia05.video07;
            duracion = Dia05.restSeconds;
        } else if (d6[0]) {
            previousTitle = Dia06.exerciseTitle06;
            title = Dia06.exerciseTitle07;
            description = Dia06.exerciseDesc15;
            gifUrl = Dia06.gifUrl07;
            videoUrl = Dia06.videoUrl07;
            duracion = Dia06.restSeconds;
        } else if (d7[0]) {
            previousTitle = Dia07.title06;
            title = Dia07.title07;
            description = Dia07.desc07;
            gifUrl = Dia07.gif07;
            videoUrl = Dia07.video07;
            duracion = Dia07.restSeconds;
        } else if (d8[0]) {
            previousTitle = Dia08.title06;
            title = Dia08.title07;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            duracion = Dia08.restSeconds;
        } else if (d9[0]) {
            previousTitle = Dia09.title06;
            title = Dia09.title07;
            description = Dia09.desc07;
            gifUrl = Dia09.gifUrl07;
            videoUrl = Dia09.videoUrl07;
            duracion = Dia09.restSecs;
        } else if (d10[0]) {
            previousTitle = Dia10.title06;
            title = Dia10.title07;
            description = Dia10.description07;
            gifUrl = Dia10.gifUrl07;
            videoUrl = Dia10.videoUrl07;
            duracion = Dia10.restSeconds;
        } else if (d11[0]) {
            previousTitle = Dia11.exercise6Title;
            title = Dia11.exercise7Title;
            description = Dia11.exercise7Desc;
            gifUrl = Dia11.exercise7Gif;
            videoUrl = Dia11.exercise7Video;
            duracion = Dia11.restSeconds;
        } else if (d12[0]) {
            previousTitle = Dia12.exerciseTitle6;
            title = Dia12.exerciseTitle7;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
            duracion = Dia12.restSeconds;
        } else if (d13[0]) {
            previousTitle = Dia13.exerciseTitle6;
            title = Dia13.exerciseTitle7;
            description = Dia13.exerciseDesc7;
            gifUrl = Dia13.exerciseGif7;
            videoUrl = Dia13.exerciseVideo7;
            duracion = Dia13.restSeconds;
        } else if (d14[0]) {
            previousTitle = Dia14.title06;
            title = Dia14.title07;
            description = Dia14.desc07;
            gifUrl = Dia14.gifUrl07;
            videoUrl = Dia14.video07;
            duracion = Dia14.restSeconds;
        } else if (d15[0]) {
            previousTitle = Dia15.title6;
            title = Dia15.title7;
            description = Dia15.desc7;
            gifUrl = Dia15.gifUrl7;
            videoUrl = Dia15.videoUrl7;
            duracion = Dia15.restSeconds;
        } else if (d16[0]) {
            previousTitle = Dia16.exerciseTitle06;
            title = Dia16.exerciseTitle07;
            description = Dia16.exerciseDesc07;
            gifUrl = Dia16.exerciseGif07;
            videoUrl = Dia16.exerciseVideo07;
            duracion = Dia16.restSecs;
        } else if (d17[0]) {
            previousTitle = Dia17.exercise6Title;
            title = Dia17.exercise7Title;
            description = Dia17.exercise7Desc;
            gifUrl = Dia17.exercise7Gif;
            videoUrl = Dia17.exercise7Video;
            duracion = Dia17.restSeconds;
        } else if (d18[0]) {
            previousTitle = Dia18.exerciseTitle6;
            title = Dia18.exerciseTitle7;
            description = Dia18.exerciseDesc7;
            gifUrl = Dia18.exerciseGifUrl7;
            videoUrl = Dia18.exerciseVideoUrl7;
            duracion = Dia18.restSeconds;
        } else if (d19[0]) {
            previousTitle = Dia19.exerciseTitle6;
            title = Dia19.exerciseTitle7;
            description = Dia19.exerciseDesc7;
            gifUrl = Dia19.exerciseGif7;
            videoUrl = Dia19.exerciseVideo7;
            duracion = Dia19.restSeconds;
        } else if (d20[0]) {
            previousTitle = Dia20.exerciseTitle6;
            title = Dia20.exerciseTitle7;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.exerciseGif7;
            videoUrl = Dia20.exerciseVideo7;
            duracion = Dia20.restSeconds;
        } else if (d21[0]) {
            previousTitle = Dia21.title06;
            title = Dia21.title07;
            description = Dia21.description07;
            gifUrl = Dia21.gif07;
            videoUrl = Dia21.video07;
            duracion = Dia21.restSeconds;
        } else if (d22[0]) {
            previousTitle = Dia22.exerciseTitle6;
            title = Dia22.exerciseTitle7;
            description = Dia22.exerciseDesc7;
            gifUrl = Dia22.exerciseGifUrl7;
            videoUrl = Dia22.exerciseVideoUrl7;
            duracion = Dia22.restSeconds;
        } else if (d23[0]) {
            previousTitle = Dia23.exerciseTitle06;
            title = Dia23.exerciseTitle07;
            description = Dia23.exerciseDesc07;
            gifUrl = Dia23.gifUrl07;
            videoUrl = Dia23.videoUrl07;
            duracion = Dia23.restSecs;
        } else if (d24[0]) {
            previousTitle = Dia24.exercise6Title;
            title = Dia24.exercise7Title;
            description = Dia24.exercise7Desc;
            gifUrl = Dia24.exercise7Gif;
            videoUrl = Dia24.exercise7Video;
            duracion = Dia24.restSeconds;
        } else if (d25[0]) {
            previousTitle = Dia25.exerciseTitle06;
            title = Dia25.exerciseTitle07;
            description = Dia25.exerciseDesc07;
            gifUrl = Dia25.exerciseGif07;
            videoUrl = Dia25.exerciseVideo07;
            duracion = Dia25.restSeconds;
        } else if (d26[0]) {
            previousTitle = Dia26.title6;
            title = Dia26.title7;
            description = Dia26.desc7;
            gifUrl = Dia26.gifUrl7;
            videoUrl = Dia26.videoUrl7;
            duracion = Dia26.timeRest;
        } else if (d27[0]) {
            previousTitle = Dia27.titulo06;
            title = Dia27.titulo07;
            description = Dia27.desc07;
            gifUrl = Dia27.gif07;
            videoUrl = Dia27.video07;
            duracion = Dia27.durationRest;
        } else if (d28[0]) {
            previousTitle = Dia28.exerciseTitle6;
            title = Dia28.exerciseTitle7;
            description = Dia28.exerciseDesc7;
            gifUrl = Dia28.exerciseGif7;
            videoUrl = Dia28.exerciseVideo7;
            duracion = Dia28.restSeconds;
        }

        // Título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // el Gif Image View con el nuevo Gif
        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the animation from gifUrl asynchronously and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        // Ejercicios
        ImageView imgEjercicios = view.findViewById(R.id.ejer7);
        imgEjercicios.setImageResource(drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in the dark red color.
        imgEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parm = imgEjercicios.getLayoutParams();
        // Height in pixels, set on the params object the view already holds, so it applies when
        // the view is first laid out.
        parm.height = 100;

        // Clase Ejercicio
        String exerciseTitle = title;
        String exerciseDesc = description;
        String exGif = gifUrl;
        String exVideo = videoUrl;
        LinearLayout ejercicioClase = view.findViewById(R.id.info);
        ejercicioClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and flags the pause, so the countdown cancels itself at its
                // next tick while the detail screen is on top; only continue restarts it.
                gifView.stopAnimation();
                paused = true;
                Intent intentInfo = new Intent(getContext(), DetailActCls.class);
                intentInfo.putExtra("titulo", exerciseTitle);
                intentInfo.putExtra("desc", exerciseDesc);
                intentInfo.putExtra("gif", exGif);
                intentInfo.putExtra("video", exVideo);
                startActivity(intentInfo);
            }
        });

        // texto de Pausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(string.preparate);

        // Default preferences hold the switches read below: voz for speech and pito for the alert
        // sound, both treated as on unless stored false.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo para pausa en segundos
        pauseSeconds = Integer.parseInt(duracion);

        // el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle, so the falling progress value drains the bar from the side
        // opposite its normal fill.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // A new helper for each created view; every spoken text on this screen goes through it.
        speechHelper.init(getContext());

        // Length of the first countdown: 30 seconds gives 30000 ms.
        long totalTimeMillis = pauseSeconds * 1000;

        // Inicializar el botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only flags the pause; the timer is cancelled by its own next onTick, and
                // remainingMillis keeps the last time shown for continue.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(string.sn_pause);
                    speechHelper.speak(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // navigating makes the current timer's onFinish return early, so it cannot replace
                // the fragment a second time after this arrow does.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise's title, held in previousTitle.
                    String text = previousTitle;
                    speechHelper.speak(text);
                }
                replaceFragment(new ExerciseFragment11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes to ExerciseFragment12, the same screen the
                // countdown ends on, speaking this screen's title but playing no alert.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }
                replaceFragment(new ExerciseFragment12());
            }
        });

        // Inicializar el botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(string.sn_weiter);
                    speechHelper.speak(text);
                }
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts; if either stayed set,
                // its first tick would cancel it straight away.
                paused = false;
                navigating = false;

                // Cancelling first leaves a single timer when continue is pressed while a
                // countdown is still running.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the saved time, so 12400 ms left shows 12 on the next tick and the
                // pause continues from there.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Saved only while running, so after a pause it holds the last value
                            // displayed.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how pause and navigation stop
                            // this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same flag check as the first timer, but this one moves on without the
                        // alert sound or spoken title.
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment12());
                    }
                };
                timer.start();
            }
        });

        // The first countdown covers the whole pause and starts as soon as the view is created,
        // without waiting for continue.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(totalTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onPause sets paused, so a countdown ending while the fragment is in the
                // background does not start a fragment transaction.
                if (paused || navigating) {
                    return;
                }
                // With both switches on, the alert plays and then this screen's title is spoken
                // before the swap.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }
                // Drawn empty before leaving, since the last tick's value need not be zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment12());
            }
        };
        // timer is null on the first creation; if onCreateView runs again for this instance, the
        // earlier timer is cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Kept in the field so continue can cancel this timer before starting its own.
        timer = countDownTimer;
        countDownTimer.start();

        return view; // Retorna la vista inflada
    }

    @Override
    public void onPause() {
        // Sets paused, and nothing clears it when the fragment returns, so the countdown stays
        // stopped until continue is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown is left as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main through the parent fragment manager, without
     * putting the transaction on the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction instead of running it at once, and it throws
        // IllegalStateException if called after the activity has saved its state.
        fragmentTransaction.commit();
    }
}
