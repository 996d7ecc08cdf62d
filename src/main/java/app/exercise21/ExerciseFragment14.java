/*
 * Runs one timed exercise from a day-based plan. It picks the exercise from the first day flag
 * stored in the "EstPlan2" preferences, shows its title and GIF, and counts its duration down on a
 * text label and a progress bar. The play, pause, info and left/right buttons share the pause and
 * dejar flags and millisRestantes with the countdown callbacks. Buttons only set these flags,
 * while each tick checks them and cancels its own timer; play starts a new timer from the stored
 * time left. When an unpaused countdown ends, or a left/right button is pressed, optional sound
 * and speech cues play and the fragment replaces itself in R.id.content_main with a pause
 * fragment.
 */
package app.exercise21;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause8.ExercisePauseFragment;
import app.pause8.ExercisePauseFragment10;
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

public class ExerciseFragment14 extends Fragment {

    /**
     * These five fields hold the chosen exercise's title, description, GIF URL and video URL, and
     * the following exercise's title. They are filled only by the day chain in onCreateView, and
     * all five stay null when no day flag is true.
     */
    String descripcion;
    String url1;
    String urlVideo;
    String siguienteTitulo;
    String titulo;
    private TextView tiempo;
    private ProgressBar progress;
    private GifImageView gif1;
    /**
     * Exercise length in whole seconds, parsed from segs. It sets the first countdown's length and
     * is also the divisor that turns the time left into a progress value.
     */
    private int seg;
    private SharedPreferences pref;
    /**
     * Because this field is static and public, every instance shares it and it keeps its last
     * value across instances, including when no day flag matches.
     */
    public static String segs;
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar. A running
     * countdown sees it at its next tick and cancels itself.
     */
    private boolean pause = false;
    /**
     * At most one countdown is meant to run; each place that creates a new timer cancels the one
     * stored here first.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, alongside pause. Either flag stops onFinish from
     * calling terminarEjercicio, so leaving the exercise cannot also trigger the end-of-exercise
     * cue.
     */
    private boolean dejar = false;
    /**
     * Only ticks that run with both flags clear update this field, so it holds the time left at
     * the last tick before a pause; continuar restarts from it.
     */
    private long millisRestantes = 0;

    /**
     * Called only from an onFinish that ran with neither flag set. It resets the bar, plays the
     * cues enabled in the default preferences, and moves to the pause screen.
     */
    private void terminarEjercicio() {
        // The last tick can fire with some time still left and leave the bar above zero, so it is
        // cleared here.
        progress.setProgress(0);
        // The "pito" and "voz" preferences both default to true, so a user who has never changed
        // them gets the alert sound and the spoken cue.
        if (pref.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (pref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            // Speaks the pause string followed directly by the next exercise's title, announcing
            // what comes after the break.
            speech.speak(sn_pause + siguienteTitulo);
        }
        // Always goes to ExercisePauseFragment; only the left button uses ExercisePauseFragment10.
        showFragment(new ExercisePauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // In this private preference file only "dia01" defaults to true. With no stored flags, Day
        // 1 is therefore chosen.
        SharedPreferences preferencias = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        boolean[] opcion = {preferencias.getBoolean("dia01", true)};
        boolean[] opcion1 = {preferencias.getBoolean("dia02", false)};
        boolean[] opcion2 = {preferencias.getBoolean("dia03", false)};
        boolean[] opcion3 = {preferencias.getBoolean("dia04", false)};
        boolean[] opcion4 = {preferencias.getBoolean("dia05", false)};
        boolean[] opcion5 = {preferencias.getBoolean("dia06", false)};
        boolean[] opcion6 = {preferencias.getBoolean("dia07", false)};
        boolean[] opcion7 = {preferencias.getBoolean("dia08", false)};
        boolean[] opcion8 = {preferencias.getBoolean("dia09", false)};
        boolean[] opcion9 = {preferencias.getBoolean("dia10", false)};
        boolean[] opcion10 = {preferencias.getBoolean("dia11", false)};
        boolean[] opcion11 = {preferencias.getBoolean("dia12", false)};
        boolean[] opcion12 = {preferencias.getBoolean("dia13", false)};
        boolean[] opcion13 = {preferencias.getBoolean("dia14", false)};
        boolean[] opcion14 = {preferencias.getBoolean("dia15", false)};
        boolean[] opcion15 = {preferencias.getBoolean("dia16", false)};
        boolean[] opcion16 = {preferencias.getBoolean("dia17", false)};
        boolean[] opcion17 = {preferencias.getBoolean("dia18", false)};
        boolean[] opcion18 = {preferencias.getBoolean("dia19", false)};
        boolean[] opcion19 = {preferencias.getBoolean("dia20", false)};
        boolean[] opcion20 = {preferencias.getBoolean("dia21", false)};
        boolean[] opcion21 = {preferencias.getBoolean("dia22", false)};
        boolean[] opcion22 = {preferencias.getBoolean("dia23", false)};
        boolean[] opcion23 = {preferencias.getBoolean("dia24", false)};
        boolean[] opcion24 = {preferencias.getBoolean("dia25", false)};
        boolean[] opcion25 = {preferencias.getBoolean("dia26", false)};
        boolean[] opcion26 = {preferencias.getBoolean("dia27", false)};
        boolean[] opcion27 = {preferencias.getBoolean("dia28", false)};
        // Exercise data comes from the first day flagged in the plan
        if (opcion[0]) {
            // Every branch fills the same six values from a different day class whose constants
            // are named differently. When several flags are true, the earliest day wins: with
            // dia03 and dia05 both true, Dia03's values are used.
            titulo = Dia01.exerciseTitle9;
            descripcion = Dia01.exerciseDesc9;
            url1 = Dia01.exerciseGif9;
            urlVideo = Dia01.exerciseVideo9;
            siguienteTitulo = Dia01.exerciseTitle10;
            segs = Dia01.exerciseTime;
        } else if (opcion1[0]) {
            titulo = Dia02.exerciseTitle9;
            descripcion = Dia02.exerciseDesc9;
            url1 = Dia02.gifUrl9;
            urlVideo = Dia02.videoUrl9;
            siguienteTitulo = Dia02.exerciseTitle10;
            segs = Dia02.exerciseSeconds;
        } else if (opcion2[0]) {
            titulo = Dia03.exerciseTitle9;
            descripcion = Dia03.exerciseDesc9;
            url1 = Dia03.exerciseGif9;
            urlVideo = Dia03.exerciseVideo9;
            siguienteTitulo = Dia03.exerciseTitle10;
            segs = Dia03.exerciseSeconds;
        } else if (opcion3[0]) {
            titulo = Dia04.exerciseTitle9;
            descripcion = Dia04.exerciseDesc9;
            url1 = Dia04.exerciseGif9;
            urlVideo = Dia04.exerciseVideo9;
            siguienteTitulo = Dia04.exerciseTitle10;
            segs = Dia04.exerciseSeconds;
        } else if (opcion4[0]) {
            titulo = Dia05.exerciseTitle9;
            descripcion = Dia05.exerciseDesc9;
            url1 = Dia05.exerciseGif9;
            urlVideo = Dia05.exerciseVideo9;
            siguienteTitulo = Dia05.exerciseTitle10;
            segs = Dia05.exerciseSeconds;
        } else if (opcion5[0]) {
            titulo = Dia06.titleExercise09;
            descripcion = Dia06.descExercise09;
            url1 = Dia06.gifExercise09;
            urlVideo = Dia06.videoExercise09;
            siguienteTitulo = Dia06.titleExercise10;
            segs = Dia06.exerciseSeconds;
        } else if (opcion6[0]) {
            titulo = Dia07.exercise9Title;
            descripcion = Dia07.exercise9Description;
            url1 = Dia07.exercise9Gif;
            urlVideo = Dia07.exercise9Video;
            siguienteTitulo = Dia07.exercise10Title;
            segs = Dia07.exerciseSeconds;
        } else if (opcion7[0]) {
            titulo = Dia08.title09;
            descripcion = Dia08.desc09;
            url1 = Dia08.gif09;
            urlVideo = Dia08.video09;
            siguienteTitulo = Dia08.title10;
            segs = Dia08.exerciseSeconds;
        } else if (opcion8[0]) {
            titulo = Dia09.title09;
            descripcion = Dia09.desc09;
            url1 = Dia09.gifUrl09;
            urlVideo = Dia09.videoUrl09;
            siguienteTitulo = Dia09.title10;
            segs = Dia09.exerciseSeconds;
        } else if (opcion9[0]) {
            titulo = Dia10.exerciseTitle09;
            descripcion = Dia10.exerciseDesc09;
            url1 = Dia10.exerciseGif09;
            urlVideo = Dia10.exerciseVideo09;
            siguienteTitulo = Dia10.exerciseTitle10;
            segs = Dia10.exerciseSeconds;
        } else if (opcion10[0]) {
            titulo = Dia11.exerciseTitle9;
            descripcion = Dia11.exerciseDesc9;
            url1 = Dia11.exerciseGif9;
            urlVideo = Dia11.exerciseVideo9;
            siguienteTitulo = Dia11.exerciseTitle10;
            segs = Dia11.exerciseSeconds;
        } else if (opcion11[0]) {
            titulo = Dia12.exerciseTitle9;
            descripcion = Dia12.exerciseDesc9;
            url1 = Dia12.exerciseGif9;
            urlVideo = Dia12.exerciseVideo9;
            siguienteTitulo = Dia12.exerciseTitle10;
            segs = Dia12.exerciseSeconds;
        } else if (opcion12[0]) {
            titulo = Dia13.exerciseTitle09;
            descripcion = Dia13.exerciseDesc09;
            url1 = Dia13.exerciseGif09;
            urlVideo = Dia13.exerciseVideo09;
            siguienteTitulo = Dia13.exerciseTitle10;
            segs = Dia13.exerciseSeconds;
        } else if (opcion13[0]) {
            titulo = Dia14.title9;
            descripcion = Dia14.desc9;
            url1 = Dia14.gif9;
            urlVideo = Dia14.video9;
            siguienteTitulo = Dia14.title10;
            segs = Dia14.exerciseSeconds;
        } else if (opcion14[0]) {
            titulo = Dia15.title09;
            descripcion = Dia15.desc09;
            url1 = Dia15.gifUrl09;
            urlVideo = Dia15.videoUrl09;
            siguienteTitulo = Dia15.title10;
            segs = Dia15.exerciseSeconds;
        } else if (opcion15[0]) {
            titulo = Dia16.title09;
            descripcion = Dia16.desc09;
            url1 = Dia16.gif09;
            urlVideo = Dia16.video09;
            siguienteTitulo = Dia16.title10;
            segs = Dia16.exerciseSeconds;
        } else if (opcion16[0]) {
            titulo = Dia17.titleEx09;
            descripcion = Dia17.descEx09;
            url1 = Dia17.gifEx09;
            urlVideo = Dia17.videoEx09;
            siguienteTitulo = Dia17.titleEx10;
            segs = Dia17.exerciseSeconds;
        } else if (opcion17[0]) {
            titulo = Dia18.title09;
            descripcion = Dia18.desc09;
            url1 = Dia18.gif09;
            urlVideo = Dia18.video09;
            siguienteTitulo = Dia18.title10;
            segs = Dia18.exerciseSeconds;
        } else if (opcion18[0]) {
            titulo = Dia19.exerciseTitle09;
            descripcion = Dia19.exerciseDesc09;
            url1 = Dia19.exerciseGif09;
            urlVideo = Dia19.exerciseVideo09;
            siguienteTitulo = Dia19.exerciseTitle10;
            segs = Dia19.exerciseSeconds;
        } else if (opcion19[0]) {
            titulo = Dia20.exerciseTitle9;
            descripcion = Dia20.exerciseDesc9;
            url1 = Dia20.gifUrl9;
            urlVideo = Dia20.videoUrl9;
            siguienteTitulo = Dia20.exerciseTitle10;
            segs = Dia20.exerciseSeconds;
        } else if (opcion20[0]) {
            titulo = Dia21.title9;
            descripcion = Dia21.desc9;
            url1 = Dia21.gif9;
            urlVideo = Dia21.video9;
            siguienteTitulo = Dia21.title10;
            segs = Dia21.exerciseSeconds;
        } else if (opcion21[0]) {
            titulo = Dia22.exerciseTitle09;
            descripcion = Dia22.exerciseDesc09;
            url1 = Dia22.exerciseGif09;
            urlVideo = Dia22.exerciseVideo09;
            siguienteTitulo = Dia22.exerciseTitle10;
            segs = Dia22.exerciseSeconds;
        } else if (opcion22[0]) {
            titulo = Dia23.exerciseTitle9;
            descripcion = Dia23.exerciseDesc9;
            url1 = Dia23.exerciseGif9;
            urlVideo = Dia23.exerciseVideo9;
            siguienteTitulo = Dia23.exerciseTitle10;
            segs = Dia23.exerciseSeconds;
        } else if (opcion23[0]) {
            titulo = Dia24.exercise17Title;
            descripcion = Dia24.exercise17Desc;
            url1 = Dia24.exercise17Gif;
            urlVideo = Dia24.exercise17Video;
            siguienteTitulo = Dia24.exercise18Title;
            segs = Dia24.exerciseSeconds;
        } else if (opcion24[0]) {
            titulo = Dia25.exerciseTitle09;
            descripcion = Dia25.exerciseDesc09;
            url1 = Dia25.exerciseGif09;
            urlVideo = Dia25.exerciseVideo09;
            siguienteTitulo = Dia25.exerciseTitle10;
            segs = Dia25.exerciseSeconds;
        } else if (opcion25[0]) {
            titulo = Dia26.title09;
            descripcion = Dia26.desc09;
            url1 = Dia26.gifUrl09;
            urlVideo = Dia26.videoUrl09;
            siguienteTitulo = Dia26.title10;
            segs = Dia26.exerciseSecs;
        } else if (opcion26[0]) {
            titulo = Dia27.title9;
            descripcion = Dia27.desc9;
            url1 = Dia27.gif9;
            urlVideo = Dia27.video9;
            siguienteTitulo = Dia27.title10;
            segs = Dia27.timeEx;
        } else if (opcion27[0]) {
            titulo = Dia28.exercise9Title;
            descripcion = Dia28.exercise9Desc;
            url1 = Dia28.exercise9Gif;
            urlVideo = Dia28.exercise9Video;
            siguienteTitulo = Dia28.exercise10Title;
            segs = Dia28.exerciseSeconds;
        }
        TextView title = view.findViewById(R.id.titulo);
        title.setText(titulo);
        gif1 = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from url1 asynchronously, tied to this fragment's lifecycle, so the
        // image can appear after the view is returned.
        Glide.with(this).load(url1).into(gif1);
        // These local copies are captured by the info listener, so the detail screen gets the
        // values chosen when this view was built.
        String titulo2 = titulo;
        String descripcion2 = descripcion;
        String url13 = url1;
        String urlVideo2 = urlVideo;
        ImageView char_9 = view.findViewById(R.id.ejer9);
        char_9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = char_9.getLayoutParams();
        // LayoutParams heights are raw pixels, so this is 100 px whatever the screen density.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets pause, so the countdown cancels itself
        // at its next tick. Coming back does not resume it; the user must press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif1.stopAnimation();
                pause = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                // The extras use the keys "titulo", "desc", "gif" and "video"; DetailActCls has to
                // read the same keys.
                detail.putExtra("titulo", titulo2);
                detail.putExtra("desc", descripcion2);
                String MGif = "gif";
                detail.putExtra(MGif, url13);
                String MVideo = "video";
                detail.putExtra(MVideo, urlVideo2);
                startActivity(detail);
            }
        });
        // Assigned before the first timer starts, because every tick, finish and button callback
        // reads the "voz" or "pito" setting from it.
        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if segs is null or not a plain decimal
        // integer. That would happen before any timer or progress view is set up.
        seg = Integer.parseInt(segs);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a new countdown of millisRestantes milliseconds. It clears both
        // flags first so the new timer's first tick does not cancel it at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif1.startAnimation();
                pause = false;
                dejar = false;
                long restante = millisRestantes;
                // The old timer may still be waiting for the tick on which it would cancel itself.
                // Cancelling it here stops two countdowns from updating the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(restante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!pause && !dejar) {
                            tiempo.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same arithmetic as the first timer. Dividing by seg*10 gives the
                            // percent of the full length still left, not of the resumed part, so
                            // the bar continues from where it stopped.
                            int c = (int) (millisUntilFinished / (seg * 10));
                            progress.setProgress(c);
                            millisRestantes = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pause || dejar) {
                            return;
                        }
                        terminarEjercicio();
                    }
                };
                timer.start();
                // Each resume announces sn_weiter, but only when the "voz" preference is on.
                if (pref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speech.speak(sn_weiter);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF, speaks sn_pause and sets the flag. The countdown ends itself
        // on its next tick, and millisRestantes keeps the last value a tick stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gif1.stopAnimation();
                if (pref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speech.speak(sn_pause);
                }
                pause = true;
            }
        });
        ImageView izq = view.findViewById(R.id.left);
        // The left button leaves the exercise for ExercisePauseFragment10 and announces the
        // current title. Setting dejar as well as pause keeps onFinish from running the end cue.
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause = true;
                dejar = true;
                if (pref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    speech.speak(sn_pause + titulo);
                }
                showFragment(new ExercisePauseFragment10());
            }
        });
        ImageView der = view.findViewById(R.id.right);
        // The right button skips to the same pause screen as a finished exercise and announces the
        // next title. Unlike terminarEjercicio, it plays no alert sound.
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause = true;
                dejar = true;
                if (pref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    speech.speak(sn_pause + siguienteTitulo);
                }
                showFragment(new ExercisePauseFragment());
            }
        });
        progress = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the other end as its value falls.
        progress.setRotation(180);
        tiempo = view.findViewById(R.id.timer);
        // Created before the timer starts and before any click can arrive, since the finish path
        // and every listener call speak on it.
        speech = new SpeechHelper();
        speech.init(getContext());
        // Converts seconds to the countdown length in milliseconds: seg 30 gives 30000 ms with a
        // tick every 100 ms.
        long a = seg * 1000;
        long a1 = 100L;
        // The same fragment instance can build its view more than once. An earlier countdown is
        // cancelled so it cannot keep writing to views that are no longer shown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(a, a1) {
            // Progress runs from 100 down to 0 over the exercise's seconds
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never cancels the countdown directly, so it checks the flags on every
                // tick and cancels itself once pause or dejar is set. It can therefore run up to
                // one more 100 ms interval after a button press.
                if (!pause && !dejar) {
                    // Integer division shows whole seconds rounded down: 29950 ms left shows 29,
                    // so a 30-second exercise shows 29 on its first tick.
                    tiempo.setText(String.valueOf(millisUntilFinished / 1000));
                    // With seg 30, 30000 ms gives 30000 / 300 = 100, 15000 ms gives 50, and 299 ms
                    // gives 0. A seg of 0 would make this division fail.
                    int c = (int) (millisUntilFinished / (seg * 10));
                    progress.setProgress(c);
                    millisRestantes = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause, or after leaving, does nothing. Only
                // an uninterrupted countdown moves on through terminarEjercicio.
                if (pause || dejar) {
                    return;
                }
                terminarEjercicio();
            }
        };
        // Starting here, after tiempo and progress are assigned, makes sure the first tick finds
        // both views in place.
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gif1.stopAnimation();
        pause = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gif1.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gif1.stopAnimation();
    }

    /**
     * Replaces whatever occupies R.id.content_main in the parent fragment manager. commit
     * schedules the swap rather than running it at once, and the transaction is not added to the
     * back stack.
     */
    public void showFragment(Fragment f) {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
