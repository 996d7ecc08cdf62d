/*
 * Shows one timed exercise from a 28-day plan and hands off to a pause screen when it ends or is
 * skipped. onCreateView reads per-day flags from the "EstPlan5" preferences and copies the first
 * flagged day's static title, description, media links, spoken text and length. It then wires the
 * buttons and starts a countdown that drives the timer text and progress bar. Every countdown, in
 * onCreateView or from the continue button, shares the paused and skipping flags and the
 * remainingMillis field, and the last one created is kept in countdown. When a countdown finishes
 * unpaused, onCountdownFinished plays the alert and speech and swaps in ExercisePauseFragment5.
 */
package app.exercise36;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import app.pause13.ExercisePauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragment extends Fragment {

    private TextView timerView;
    /**
     * Filled in onCreateView from the chosen day's static fields; the four below are also passed
     * to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Static, so the value outlives this fragment and is shared across instances. It holds
     * the exercise length in seconds as text, which is parsed below.
     */
    public static String exerciseSeconds;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Created near the end of onCreateView, after the listeners are attached; the listeners read
     * this field only when clicked.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * The day's other title field, appended to the pause announcement when this exercise ends or
     * is skipped.
     */
    String spokenText;
    /**
     * Exercise length in whole seconds, parsed from exerciseSeconds, used for the first countdown
     * and for the progress arithmetic.
     */
    private int seconds;
    /**
     * Set by the pause, back and info buttons, by the skip button and by onPause, and cleared only
     * by the continue button. Each running countdown checks it on every tick and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the skip button, so a countdown still ticking after the fragment is replaced
     * neither updates views nor calls onCountdownFinished.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished seen by any tick; the continue button starts its new countdown from
     * this value.
     */
    private long remainingMillis = 0;



    /**
     * Builds the view, picks the day's exercise, attaches the button handlers and starts the first
     * countdown from the full length.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        SharedPreferences shre = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so with no stored flags day 1 is chosen. If every flag
        // reads false, no branch below runs: the string fields stay null and the static
        // exerciseSeconds keeps whatever an earlier instance set.
        boolean[] day01 = {shre.getBoolean("dia01", true)};
        boolean[] day02 = {shre.getBoolean("dia02", false)};
        boolean[] day03 = {shre.getBoolean("dia03", false)};
        boolean[] day04 = {shre.getBoolean("dia04", false)};
        boolean[] day05 = {shre.getBoolean("dia05", false)};
        boolean[] day06 = {shre.getBoolean("dia06", false)};
        boolean[] day07 = {shre.getBoolean("dia07", false)};
        boolean[] day08 = {shre.getBoolean("dia08", false)};
        boolean[] day09 = {shre.getBoolean("dia09", false)};
        boolean[] day10 = {shre.getBoolean("dia10", false)};
        boolean[] day11 = {shre.getBoolean("dia11", false)};
        boolean[] day12 = {shre.getBoolean("dia12", false)};
        boolean[] day13 = {shre.getBoolean("dia13", false)};
        boolean[] day14 = {shre.getBoolean("dia14", false)};
        boolean[] day15 = {shre.getBoolean("dia15", false)};
        boolean[] day16 = {shre.getBoolean("dia16", false)};
        boolean[] day17 = {shre.getBoolean("dia17", false)};
        boolean[] day18 = {shre.getBoolean("dia18", false)};
        boolean[] day19 = {shre.getBoolean("dia19", false)};
        boolean[] day20 = {shre.getBoolean("dia20", false)};
        boolean[] day21 = {shre.getBoolean("dia21", false)};
        boolean[] day22 = {shre.getBoolean("dia22", false)};
        boolean[] day23 = {shre.getBoolean("dia23", false)};
        boolean[] day24 = {shre.getBoolean("dia24", false)};
        boolean[] day25 = {shre.getBoolean("dia25", false)};
        boolean[] day26 = {shre.getBoolean("dia26", false)};
        boolean[] day27 = {shre.getBoolean("dia27", false)};
        boolean[] day28 = {shre.getBoolean("dia28", false)};

        // the first flagged day of the plan supplies the exercise shown here
        if (day01[0]) {
            title = Dia01.exerciseTitle1;
            description = Dia01.exerciseDesc1;
            gifUrl = Dia01.exerciseGif1;
            videoUrl = Dia01.exerciseVideo1;
            // Each branch follows the same pattern: the first exercise's title, description, gif
            // and video, the next title for speech, and the length.
            spokenText = Dia01.exerciseTitle2;
            exerciseSeconds = Dia01.exerciseSeconds;

        } else if (day02[0]) {
            title = Dia02.title01;
            description = Dia02.desc01;
            gifUrl = Dia02.gif01;
            videoUrl = Dia02.video01;
            spokenText = Dia02.title02;
            exerciseSeconds = Dia02.exerciseSecs;
        } else if (day03[0]) {
            title = Dia03.title01;
            description = Dia03.desc01;
            gifUrl = Dia03.gif01;
            videoUrl = Dia03.video01;
            spokenText = Dia03.title02;
            exerciseSeconds = Dia03.exerciseSeconds;
        } else if (day04[0]) {
            title = Dia04.Exercise1Title;
            description = Dia04.Exercise1Desc;
            gifUrl =Dia04.Exercise1Gif;
            videoUrl = Dia04.Exercise1Video;
            spokenText = Dia04.Exercise2Title;
            exerciseSeconds = Dia04.exerciseSeconds;
        } else if (day05[0]) {
            title = Dia05.exerciseTitle1;
            description = Dia05.exerciseDesc1;
            gifUrl = Dia05.exerciseGif1;
            videoUrl = Dia05.exerciseVideo1;
            spokenText = Dia05.exerciseTitle2;
            exerciseSeconds = Dia05.exerciseSeconds;
        } else if (day06[0]) {
            title = Dia06.titleEx1;
            description = Dia06.descEx1;
            gifUrl = Dia06.gifEx1;
            videoUrl = Dia06.videoEx1;
            spokenText = Dia06.titleEx2;
            exerciseSeconds = Dia06.exerciseSeconds;
        }
        else if (day07[0]) {
            title = Dia07.exercise1Title;
            description = Dia07.exercise1Desc;
            gifUrl = Dia07.exercise1Gif;
            videoUrl = Dia07.exercise1Video;
            spokenText = Dia07.exercise2Title;
            exerciseSeconds = Dia07.exerciseSeconds;
        }
        else if (day08[0]) {
            title = Dia08.title01;
            description = Dia08.desc01;
            gifUrl = Dia08.gif01;
            videoUrl = Dia08.video01;
            spokenText = Dia08.title02;
            exerciseSeconds = Dia08.exerciseSeconds;
        }
        else if (day09[0]) {
            title = Dia09.exerciseTitle01;
            description = Dia09.exerciseDesc01;
            gifUrl = Dia09.exerciseGif01;
            videoUrl = Dia09.exerciseVideo01;
            spokenText = Dia09.exerciseTitle02;
            exerciseSeconds = Dia09.exerciseSeconds;
        } else if (day10[0]) {
            title = Dia10.exercise1Title;
            description = Dia10.exercise1Desc;
            gifUrl = Dia10.exercise1Gif;
            videoUrl = Dia10.exercise1Video;
            spokenText = Dia10.exercise2Title;
            exerciseSeconds = Dia10.exerciseSecs;
        }
        else if (day11[0]) {
            title = Dia11.exercise01Title;
            description = Dia11.exercise01Desc;
            gifUrl = Dia11.exercise01Gif;
            videoUrl = Dia11.exercise01Video;
            spokenText = Dia11.exercise02Title;
            exerciseSeconds = Dia11.exerciseSecs;
        } else if (day12[0]) {
            title = Dia12.exerciseTitle1;
            description = Dia12.exerciseDesc1;
            gifUrl = Dia12.exerciseGif1;
            videoUrl = Dia12.exerciseVideo1;
            spokenText = Dia12.exerciseTitle2;
            exerciseSeconds = Dia12.exerciseSecs;
        } else if (day13[0]) {
            title = Dia13.exerciseTitle1;
            description = Dia13.exerciseDesc1;
            gifUrl = Dia13.exerciseGif1;
            videoUrl = Dia13.exerciseVideo1;
            spokenText = Dia13.exerciseTitle2;
            exerciseSeconds = Dia13.exerciseSeconds;
        } else if (day14[0]) {
            title = Dia14.title1;
            description = Dia14.desc1;
            gifUrl = Dia14.gif1;
            videoUrl = Dia14.video1;
            spokenText = Dia14.title2;
            exerciseSeconds = Dia14.secondsExercise;
        }else if (day15[0]) {
            title = Dia15.exerciseTitle1;
            description = Dia15.exerciseDesc1;
            gifUrl = Dia15.exerciseGif1;
            videoUrl = Dia15.exerciseVideo1;
            spokenText = Dia15.exerciseTitle2;
            exerciseSeconds = Dia15.exerciseSeconds;
        } else if (day16[0]) {
            title = Dia16.title1;
            description = Dia16.desc1;
            gifUrl = Dia16.gif1;
            videoUrl = Dia16.video1;
            spokenText = Dia16.title2;
            exerciseSeconds = Dia16.exerciseSecs;
        } else   if (day17[0]) {
            title = Dia17.exercise1Title;
            description = Dia17.exercise1Desc;
            gifUrl = Dia17.exercise1Gif;
            videoUrl = Dia17.exercise1Video;
            spokenText = Dia17.exercise2Title;
            exerciseSeconds = Dia17.exerciseSeconds;
        }else if (day18[0]) {
            title = Dia18.exerciseTitle01;
            description = Dia18.exerciseDesc01;
            gifUrl = Dia18.exerciseGif01;
            videoUrl = Dia18.exerciseVideo01;
            spokenText = Dia18.exerciseTitle02;
            exerciseSeconds = Dia18.exerciseSeconds;
        } else if (day19[0]) {
            title = Dia19.exerciseTitle1;
            description = Dia19.exerciseDesc1;
            gifUrl = Dia19.exerciseGif1;
            videoUrl = Dia19.exerciseVideo1;
            spokenText = Dia19.exerciseTitle2;
            exerciseSeconds = Dia19.exerciseSeconds;
        } else   if (day20[0]) {
            title = Dia20.title01;
            description = Dia20.desc01;
            gifUrl = Dia20.gifUrl01;
            videoUrl = Dia20.videoUrl01;
            spokenText = Dia20.title02;
            exerciseSeconds = Dia20.exerciseSeconds;
        } else if (day21[0]) {
            title = Dia21.ex01Title;
            description = Dia21.ex01Description;
            gifUrl = Dia21.ex01GifUrl;
            videoUrl = Dia21.ex01VideoUrl;
            spokenText = Dia21.ex02Title;
            exerciseSeconds = Dia21.exerciseSeconds;
        } else   if (day22[0]) {
            title = Dia22.title01;
            description = Dia22.desc01;
            gifUrl = Dia22.gif01;
            videoUrl = Dia22.video01;
            spokenText = Dia22.title02;
            exerciseSeconds = Dia22.tiempoEjercicio;
        } else   if (day23[0]) {
            title = Dia23.exerciseTitle01;
            description = Dia23.exerciseDesc01;
            gifUrl = Dia23.gifUrl01;
            videoUrl = Dia23.videoUrl01;
            spokenText = Dia23.exerciseTitle02;
            exerciseSeconds = Dia23.exerciseSecs;
        }else  if (day24[0]) {
            title = Dia24.exercise1Title;
            description = Dia24.exercise1Desc;
            gifUrl = Dia24.exercise1Gif;
            videoUrl = Dia24.exercise1Video;
            spokenText = Dia24.exercise2Title;
            exerciseSeconds = Dia24.secondsPerExercise;
        } else   if (day25[0]) {
            title = Dia25.exerciseTitle1;
            description = Dia25.exerciseDesc1;
            gifUrl = Dia25.exerciseGif1;
            videoUrl = Dia25.exerciseVideo1;
            spokenText = Dia25.exerciseTitle2;
            exerciseSeconds = Dia25.exerciseSeconds;
        } else   if (day26[0]) {
            title = Dia26.exerciseTitle01;
            description = Dia26.exerciseDesc01;
            gifUrl = Dia26.exerciseGif01;
            videoUrl = Dia26.exerciseVideo01;
            spokenText = Dia26.exerciseTitle02;
            exerciseSeconds = Dia26.exerciseSeconds;
        }else  if (day27[0]) {
            title = Dia27.exerciseTitle1;
            description = Dia27.exerciseDesc1;
            gifUrl = Dia27.exerciseGif1;
            videoUrl = Dia27.exerciseVideo1;
            spokenText = Dia27.exerciseTitle2;
            exerciseSeconds = Dia27.exerciseSeconds;
        } else   if (day28[0]) {
            title = Dia28.exerciseTitle1;
            description = Dia28.exerciseDesc1;
            gifUrl = Dia28.exerciseGif1;
            videoUrl = Dia28.exerciseVideo1;
            spokenText = Dia28.exerciseTitle2;
            exerciseSeconds = Dia28.exerciseSeconds;
        }

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the image at gifUrl into the gif view asynchronously; the animation itself
        // is started and stopped through gifView in the handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);

        // The click listener below is an anonymous class, so it captures these effectively final
        // copies of the chosen values.
        final String eTitle = title;
        final String detDesc = description;
        final String detGif = gifUrl;
        final String detVideo = videoUrl;

        ImageView inicial = (ImageView) view.findViewById(R.id.ejer1);
        inicial.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is 100 px tall whatever the screen density.
        inicial.getLayoutParams().height=100;
        inicial.getLayoutParams().height=100;


        // Opens the detail activity for this exercise. The countdown is halted through the paused
        // flag, and the user must press continue to resume it.
        LinearLayout tvInfo = (LinearLayout) view.findViewById(R.id.info);
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the running countdown cancel itself on its next tick
                // instead of counting down behind the detail screen.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", eTitle);
                intent.putExtra("desc", detDesc);
                intent.putExtra("gif", detGif);
                intent.putExtra("video", detVideo);
                startActivity(intent);
            }
        });


        //----------------------
        //timer
        //----------------------
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when exerciseSeconds is null or not a whole number.
        seconds = Integer.parseInt(exerciseSeconds);
        // Resumes after a pause by building a new countdown from remainingMillis, so the time
        // already used is not restored.
        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // For example, if pausing left 12400 ms, the new countdown runs 12400 ms with a
                // 100 ms interval.
                long time = remainingMillis;
                TickCountdownTimer timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or skip during this countdown stops it here, leaving
                        // remainingMillis at the last tick's value.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        // Integer division truncates: 14999 ms shows as "14".
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage left: millis / (seconds * 1000 / 100). With seconds
                        // 30 and 15000 ms left, 15000 / 300 = 50. seconds must be non-zero here.
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // If a pause or skip came in before the end, the handoff to the pause
                        // screen is suppressed.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // The previous countdown is cancelled before being replaced, so only one timer
                // writes remainingMillis and the views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Announces the resume only when the "voz" preference is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        // Pausing only sets the flag; the running countdown notices it on its next tick and
        // cancels itself, keeping remainingMillis for the continue button.
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        // Behaves exactly like the pause button: stops the gif, announces the pause and sets
        // paused.
        ImageView btnAtras = view.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        // Skips the rest of this exercise: both flags stop the running countdown without it
        // reaching onCountdownFinished, then the pause screen replaces this fragment.
        ImageView btnSalir = (ImageView) view.findViewById(R.id.right);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pause string followed by spokenText.
                    speaker.speak(text + spokenText);
                }
                replaceFragment(new ExercisePauseFragment5());
            }
        });

        // These must be assigned before timer.start() below, because every tick writes to
        // timerView and progressBar.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = (TextView) view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // seconds is multiplied as an int before widening, e.g. "30" becomes 30000 ms.
        long time = seconds * 1000;
        // First countdown, from the full length; its callbacks match the continue button's so
        // either timer can be the running one.
        TickCountdownTimer timer = new TickCountdownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };

        // For a new fragment instance countdown is still null; it is non-null only if this view is
        // rebuilt for the same instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return view;
    }

    /**
     * Runs only from an unpaused, unskipped countdown's onFinish. It empties the bar, plays the
     * alert if "pito" allows, announces the pause text with spokenText if "voz" allows, then moves
     * to the pause screen.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            speaker.speak(str + spokenText);
        }
        replaceFragment(new ExercisePauseFragment5());
    }


    /**
     * Leaving the foreground pauses the countdown through the flag. Returning does not clear it,
     * so the user restarts with the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    /**
     * Restarts only the gif animation; the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }


    /**
     * Swaps the given fragment into the content_main container through the parent fragment
     * manager; commit schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft =  fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }




}
