/*
 * Shows a rest countdown between two exercises of the active day of a 28-day plan, and previews
 * the upcoming exercise's title and GIF. onCreateView picks the day from the "EstPlan4"
 * preferences, copies that day's exercise data and rest length into fields, wires the buttons, and
 * starts a countdown. Unless interrupted, the countdown beeps, speaks the title and replaces this
 * fragment with ExerciseTimerFragment3. The flags stopped and navigating are shared by the click
 * handlers, the lifecycle callbacks and the timer callbacks. A timer is never cancelled from
 * outside; it checks these flags on each tick and cancels itself. Pausing keeps the time left in
 * remainingMillis, which the resume button uses to build a fresh timer.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment9;
import app.exercise31.ExerciseTimerFragment3;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * All views, preferences and the speaker are assigned in onCreateView, so onPause, onStart and
 * onStop rely on that having run first.
 */
public class ExercisePauseFragment9 extends Fragment {
    /**
     * Static, so every instance shares it and it keeps the last chosen day's value. It holds the
     * rest length in whole seconds as text and must parse as a plain integer. If no day flag
     * matches, it keeps whatever an earlier instance left, and a null there makes the later parse
     * throw.
     */
    public static String pauseDuration;
    /**
     * intro is spoken when going back. title is displayed, and spoken when moving forward or when
     * the rest ends. description, gifUrl and videoUrl are only passed to the detail screen, apart
     * from gifUrl also feeding the GIF view.
     */
    String intro, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Used both for the first timer's length and as the divisor that scales progress in both
     * timers, so it must be positive.
     */
    private int pauseSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the resume button clears it.
     * Each running timer reads it on every tick and cancels itself when it is true.
     */
    private boolean stopped = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so that a timer which has not yet seen the flag cannot open a
     * second fragment from onFinish.
     */
    private boolean navigating = false;
    /**
     * Updated on every tick with the time left. It stays 0 until the first tick arrives, so
     * resuming before then starts a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        SharedPreferences p4 = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // dia01 defaults to true and every other day to false, so with no saved keys day 1 is
        // chosen. The chain below takes the first true key in day order, so if several are true
        // the lowest day wins.
        boolean[] b4D01 = new boolean[]{p4.getBoolean("dia01", true)};
        boolean[] b4D02 = new boolean[]{p4.getBoolean("dia02", false)};
        boolean[] b4D03 = new boolean[]{p4.getBoolean("dia03", false)};
        boolean[] b4D04 = new boolean[]{p4.getBoolean("dia04", false)};
        boolean[] b4D05 = new boolean[]{p4.getBoolean("dia05", false)};
        boolean[] b4D06 = new boolean[]{p4.getBoolean("dia06", false)};
        boolean[] b4D07 = new boolean[]{p4.getBoolean("dia07", false)};
        boolean[] b4D08 = new boolean[]{p4.getBoolean("dia08", false)};
        boolean[] b4D09 = new boolean[]{p4.getBoolean("dia09", false)};
        boolean[] b4D10 = new boolean[]{p4.getBoolean("dia10", false)};
        boolean[] b4D11 = new boolean[]{p4.getBoolean("dia11", false)};
        boolean[] b4D12 = new boolean[]{p4.getBoolean("dia12", false)};
        boolean[] b4D13 = new boolean[]{p4.getBoolean("dia13", false)};
        boolean[] b4D14 = new boolean[]{p4.getBoolean("dia14", false)};
        boolean[] b4D15 = new boolean[]{p4.getBoolean("dia15", false)};
        boolean[] b4D16 = new boolean[]{p4.getBoolean("dia16", false)};
        boolean[] b4D17 = new boolean[]{p4.getBoolean("dia17", false)};
        boolean[] b4D18 = new boolean[]{p4.getBoolean("dia18", false)};
        boolean[] b4D19 = new boolean[]{p4.getBoolean("dia19", false)};
        boolean[] b4D20 = new boolean[]{p4.getBoolean("dia20", false)};
        boolean[] b4D21 = new boolean[]{p4.getBoolean("dia21", false)};
        boolean[] b4D22 = new boolean[]{p4.getBoolean("dia22", false)};
        boolean[] b4D23 = new boolean[]{p4.getBoolean("dia23", false)};
        boolean[] b4D24 = new boolean[]{p4.getBoolean("dia24", false)};
        boolean[] b4D25 = new boolean[]{p4.getBoolean("dia25", false)};
        boolean[] b4D26 = new boolean[]{p4.getBoolean("dia26", false)};
        boolean[] b4D27 = new boolean[]{p4.getBoolean("dia27", false)};
        boolean[] b4D28 = new boolean[]{p4.getBoolean("dia28", false)};

        // 🔴 Datos del ejercicio y duración de pausa según el día activo
        if (b4D01[0]) {
            intro = Dia01.exercise6Title;
            title = Dia01.exercise7Title;
            description = Dia01.exercise7Desc;
            gifUrl = Dia01.exercise7Gif;
            videoUrl = Dia01.exercise7Video;
            pauseDuration = Dia01.restSeconds;

        } else if (b4D02[0]) {
            intro = Dia02.exercise06Title;
            title = Dia02.exercise07Title;
            description = Dia02.exercise07Desc;
            gifUrl = Dia02.exercise07Gif;
            videoUrl = Dia02.exercise07Video;
            pauseDuration = Dia02.restSeconds;

        } else if (b4D03[0]) {
            intro = Dia03.title06;
            title = Dia03.title07;
            description = Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            pauseDuration = Dia03.restSeconds;

        } else if (b4D04[0]) {
            intro = Dia04.exerciseTitle06;
            title = Dia04.exerciseTitle07;
            description = Dia04.exerciseDesc07;
            gifUrl = Dia04.exerciseGif07;
            videoUrl = Dia04.exerciseVideo07;
            pauseDuration = Dia04.restSeconds;

        } else if (b4D05[0]) {
            intro = Dia05.title6;
            title = Dia05.title7;
            description = Dia05.desc7;
            gifUrl = Dia05.gif7;
            videoUrl = Dia05.video7;
            pauseDuration = Dia05.secsRest;

        } else if (b4D06[0]) {
            intro = Dia06.titleEx6;
            title = Dia06.titleEx7;
            description = Dia06.descEx7;
            gifUrl = Dia06.gifEx7;
            videoUrl = Dia06.videoEx7;
            pauseDuration = Dia06.restSeconds;

        } else if (b4D07[0]) {
            intro = Dia07.title06;
            title = Dia07.title07;
            description = Dia07.desc07;
            gifUrl = Dia07.gif07;
            videoUrl = Dia07.video07;
            pauseDuration = Dia07.restSeconds;

        } else if (b4D08[0]) {
            intro = Dia08.title06;
            title = Dia08.title07;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            pauseDuration = Dia08.timeRest;

        } else if (b4D09[0]) {
            intro = Dia09.title06;
            title = Dia09.title07;
            description = Dia09.desc07;
            gifUrl = Dia09.gif07;
            videoUrl = Dia09.video07;
            pauseDuration = Dia09.restSeconds;

        } else if (b4D10[0]) {
            intro = Dia10.exercise06Title;
            title = Dia10.exercise07Title;
            description = Dia10.exercise07Desc;
            gifUrl = Dia10.exercise07Gif;
            videoUrl = Dia10.exercise07Video;
            pauseDuration = Dia10.restSeconds;

        } else if (b4D11[0]) {
            intro = Dia11.title6;
            title = Dia11.title7;
            description = Dia11.desc7;
            gifUrl = Dia11.gif7Url;
            videoUrl = Dia11.video7Url;
            pauseDuration = Dia11.secs15;

        } else if (b4D12[0]) {
            intro = Dia12.ex6Title;
            title = Dia12.ex7Title;
            description = Dia12.ex7Desc;
            gifUrl = Dia12.ex7Gif;
            videoUrl = Dia12.ex7Video;
            pauseDuration = Dia12.restSeconds;

        } else if (b4D13[0]) {
            intro = Dia13.title06;
            title = Dia13.title07;
            description = Dia13.desc07;
            gifUrl = Dia13.gif07;
            videoUrl = Dia13.video07;
            pauseDuration = Dia13.restSeconds;

        } else if (b4D14[0]) {
            intro = Dia14.exerciseTitle6;
            title = Dia14.exerciseTitle7;
            description = Dia14.exerciseDesc7;
            gifUrl = Dia14.exerciseGif7;
            videoUrl = Dia14.exerciseVideo7;
            pauseDuration = Dia14.restSeconds;

        } else if (b4D15[0]) {
            intro = Dia15.exerciseTitle6;
            title = Dia15.exerciseTitle7;
            description = Dia15.exerciseDesc7;
            gifUrl = Dia15.exerciseGif7;
            videoUrl = Dia15.exerciseVideo7;
            pauseDuration = Dia15.restSeconds;

        } else if (b4D16[0]) {
            intro = Dia16.exerciseTitle6;
            title = Dia16.exerciseTitle7;
            description = Dia16.exerciseDesc7;
            gifUrl = Dia16.exerciseGif7;
            videoUrl = Dia16.exerciseVideo7;
            pauseDuration = Dia16.restTimeSecs;

        } else if (b4D17[0]) {
            intro = Dia17.exerciseTitle06;
            title = Dia17.exerciseTitle07;
            description = Dia17.exerciseDesc07;
            gifUrl = Dia17.gifUrl07;
            videoUrl = Dia17.videoUrl07;
            pauseDuration = Dia17.restSeconds;

        } else if (b4D18[0]) {
            intro = Dia18.exerciseTitle6;
            title = Dia18.exerciseTitle7;
            description = Dia18.exerciseDesc7;
            gifUrl = Dia18.exerciseGif7;
            videoUrl = Dia18.exerciseVideo7;
            pauseDuration = Dia18.restSeconds;

        } else if (b4D19[0]) {
            intro = Dia19.title06;
            title = Dia19.title07;
            description = Dia19.desc07;
            gifUrl = Dia19.gif07;
            videoUrl = Dia19.video07;
            pauseDuration = Dia19.restSeconds;

        } else if (b4D20[0]) {
            intro = Dia20.exerciseTitle6;
            title = Dia20.exerciseTitle7;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.exerciseGif7;
            videoUrl = Dia20.exerciseVideo7;
            pauseDuration = Dia20.restSecs;

        } else if (b4D21[0]) {
            intro = Dia21.exercise06Title;
            title = Dia21.exercise07Title;
            description = Dia21.exercise07Desc;
            gifUrl = Dia21.exercise07Gif;
            videoUrl = Dia21.exercise07Video;
            pauseDuration = Dia21.restSeconds;

        } else if (b4D22[0]) {
            intro = Dia22.exerciseTitle06;
            title = Dia22.exerciseTitle07;
            description = Dia22.exerciseDesc07;
            gifUrl = Dia22.exerciseGifUrl07;
            videoUrl = Dia22.exerciseVideoId07;
            pauseDuration = Dia22.restSeconds;

        } else if (b4D23[0]) {
            intro = Dia23.exerciseTitle6;
            title = Dia23.exerciseTitle7;
            description = Dia23.exerciseDesc7;
            gifUrl = Dia23.exerciseGif7;
            videoUrl = Dia23.exerciseVideo7;
            pauseDuration = Dia23.restSeconds;

        } else if (b4D24[0]) {
            intro = Dia24.exerciseTitle06;
            title = Dia24.exerciseTitle07;
            description = Dia24.exerciseDesc07;
            gifUrl = Dia24.exerciseGif07;
            videoUrl = Dia24.exerciseVideo07;
            pauseDuration = Dia24.restSeconds;

        } else if (b4D25[0]) {
            intro = Dia25.exerciseTitle6;
            title = Dia25.exerciseTitle7;
            description = Dia25.exerciseDesc7;
            gifUrl = Dia25.exerciseGif7;
            videoUrl = Dia25.exerciseVideo7;
            pauseDuration = Dia25.restSeconds;

        } else if (b4D26[0]) {
            intro = Dia26.exerciseTitle6;
            title = Dia26.exerciseTitle7;
            description = Dia26.exerciseDesc7;
            gifUrl = Dia26.exerciseGif7;
            videoUrl = Dia26.exerciseVideo7;
            pauseDuration = Dia26.restSeconds;

        } else if (b4D27[0]) {
            intro = Dia27.titleEx06;
            title = Dia27.titleEx07;
            description = Dia27.descEx07;
            gifUrl = Dia27.gifEx07;
            videoUrl = Dia27.videoEx07;
            pauseDuration = Dia27.restSeconds;

        } else if (b4D28[0]) {
            intro = Dia28.ejer6;
            title = Dia28.ejer7;
            description = Dia28.desc7;
            gifUrl = Dia28.gif7;
            videoUrl = Dia28.video7;
            pauseDuration = Dia28.restSeconds;

        }

        // Titulo
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(title);
        // Gif
        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the remote GIF into the GifImageView. Playback is then driven by the
        // stopAnimation and startAnimation calls in the handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);
        // Icono
        ImageView i = v.findViewById(R.id.ejer7);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, and it is set before the first layout pass, so no explicit
        // relayout is requested.
        i.getLayoutParams().height = 100;
        // Info
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen also sets stopped, so the countdown halts at
                        // its next tick instead of finishing in the background. On return it stays
                        // halted until resume is pressed, because onStart restarts only the GIF.
                        gifView.stopAnimation();
                        stopped = true;
                        // The detail screen receives four extras under the keys titulo, desc, gif
                        // and video.
                        Intent k = new Intent(getContext(), DetailActCls.class);
                        k.putExtra("titulo", title);
                        k.putExtra("desc", description);
                        k.putExtra("gif", gifUrl);
                        k.putExtra("video", videoUrl);
                        startActivity(k);
                    }
                });

        // Pausa
        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt accepts only an optional sign and digits: "30" gives 30, while "30s" or null
        // throws NumberFormatException and view creation fails.
        pauseSeconds = Integer.parseInt(pauseDuration);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // A single speaker serves every handler and timer in this fragment. Each speak call is
        // gated on the "voz" preference, which defaults to true.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication is done in int and then widened: 30 seconds gives 30000 ms.
        long timerDuration = pauseSeconds * 1000;
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the flag is set here, so the running timer stops at its next tick,
                        // at most 100 ms later. remainingMillis then holds the value from that
                        // last tick, ready for resume.
                        gifView.stopAnimation();
                        stopped = true;
                        if (prefs.getBoolean("voz", true)) {
                            String n = getResources().getString(R.string.sn_pause);
                            speaker.speak(n);
                        }
                    }
                });

        // atras
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags are set before the replacement so that neither a pending tick
                        // nor onFinish acts on this fragment after it has been replaced. Going
                        // back announces intro.
                        stopped = true;
                        navigating = true;
                        if (prefs.getBoolean("voz", true)) {
                            String n = intro;
                            speaker.speak(n);
                        }
                        Fragment f = new ExerciseFragment9();
                        openFragment(f);
                    }
                });

        // adelante
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the rest of the pause and opens the exercise timer at once,
                        // announcing the upcoming title.
                        stopped = true;
                        navigating = true;
                        if (prefs.getBoolean("voz", true)) {
                            String n = title;
                            speaker.speak(n);
                        }
                        Fragment f = new ExerciseTimerFragment3();
                        openFragment(f);
                    }
                });

        // Reanudar contador
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resuming clears both flags and restarts the GIF, so the new timer's
                        // ticks are not cancelled immediately.
                        if (prefs.getBoolean("voz", true)) {
                            String o = getResources().getString(R.string.sn_weiter);
                            speaker.speak(o);
                        }

                        gifView.startAnimation();

                        stopped = false;
                        navigating = false;

                        // Starts from the time saved at the last tick. For example, pausing at
                        // 12,300 ms left gives a new 12,300 ms timer, not the full rest length.
                        long timerDuration = remainingMillis;

                        // The previous timer is cancelled first, so two timers never both update
                        // the text, the bar and remainingMillis.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new TickCountdownTimer(timerDuration, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Same self-cancel rule as the first timer: a later pause or
                                // navigation ends this timer at its next tick.
                                if (stopped || navigating) {
                                    cancel();
                                    return;
                                }
                                String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                                timerText.setText(secondsLeft);
                                int progress =
                                        (int) ((millisUntilFinished) / (pauseSeconds * 10));

                                progressBar.setProgress(progress);

                                remainingMillis = millisUntilFinished;
                            }

                            @Override
                            public void onFinish() {
                                if (stopped || navigating) {
                                    return;
                                }
                                Fragment n = new ExerciseTimerFragment3();
                                openFragment(n);
                            }
                        };
                        timer.start();
                    }
                });

        // Contador
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which also bounds how long a pause, navigation or onPause takes to
        // halt the countdown.
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (stopped || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 2900 ms left displays "2", and the last ticks
                // under 1000 ms display "0".
                String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                timerText.setText(secondsLeft);
                // The result is a value from 100 down to 0. With pauseSeconds = 30, 30000 / 300
                // gives 100 at the start, and 15000 / 300 gives 50 halfway.
                int progress = (int) ((millisUntilFinished) / (pauseSeconds * 10));

                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (stopped || navigating) {
                    return;
                }
                // The alert sound is gated on the "pito" preference, which defaults to true,
                // separately from speech.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String n = title;
                    speaker.speak(n);
                }
                // The last tick may have left a small nonzero value, so the bar is cleared
                // explicitly before the fragment is replaced.
                progressBar.setProgress(0);
                Fragment f = new ExerciseTimerFragment3();
                openFragment(f);
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        // Setting stopped makes the running timer cancel itself at its next tick. Nothing restarts
        // the countdown automatically; only the resume button does.
        super.onPause();
        gifView.stopAnimation();
        stopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here. The countdown stays halted after onPause until
        // resume is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible; the timer has already been halted by
        // onPause.
        gifView.stopAnimation();
    }

    public void openFragment(Fragment fragment) {
        // Replaces whatever occupies R.id.content_main in the parent fragment manager. commit
        // schedules the change rather than applying it immediately, and no back stack entry is
        // added.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
