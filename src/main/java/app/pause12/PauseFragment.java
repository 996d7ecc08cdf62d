/*
 * Runs the rest countdown between two exercises of a 28-day plan. onCreateView picks the first day
 * flagged true in the "EstPlan4" preferences and copies that day's exercise data and rest seconds
 * into fields. It shows the title and GIF, then starts a TickCountdownTimer that drives the
 * progress bar and text and, on finish, swaps this fragment for ExerciseFragment5. The pause and
 * info buttons and onPause set the paused flag, which the running timer checks on every tick
 * before cancelling itself. The continue button builds a fresh timer from remainingMillis, and the
 * left and right arrows jump straight to ExerciseFragment4 or ExerciseFragment5 through
 * replaceFragment.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment4;
import app.exercise31.ExerciseFragment5;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

/**
 * Countdown state lives in instance fields so the click handlers and both timer variants, all
 * anonymous inner classes, read and update the same values.
 */
public class PauseFragment extends Fragment
{
    /**
     * Rest length in whole seconds, parsed from duration; it also sets the divisor of the progress
     * formula in every onTick.
     */
    private int duracionSegundos;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;

    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button; a timer
     * that sees it true cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when an arrow button leaves this screen, so a timer still running neither updates views
     * nor navigates afterwards.
     */
    private boolean changingExercise = false;

    /**
     * Last millisUntilFinished written by a tick while running; the continue button restarts from
     * it. It stays 0 until the first tick, so a timer built before then starts with zero time.
     */
    private long remainingMillis = 0;
    /**
     * Static, so the value outlives this instance and is shared by every PauseFragment; it holds
     * the rest time as a decimal string of seconds.
     */
    public static String duration;

    /**
     * Filled by the day branch in onCreateView and left null if no branch runs.
     */
    String previousTitle, title, description, gifUrl, videoUrl;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only dia01 defaults to true, so with no saved progress the first day's data is used;
        // every other key defaults to false.
        boolean[] dia1 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia01",true)};
        boolean[] dia2 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia02",false)};
        boolean[] dia3 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia03",false)};
        boolean[] dia4 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia04",false)};
        boolean[] dia5 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia05",false)};
        boolean[] dia6 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia06",false)};
        boolean[] dia7 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia07",false)};
        boolean[] dia8 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia08",false)};
        boolean[] dia9 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia09",false)};
        boolean[] dia10 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia10",false)};
        boolean[] dia11 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia11",false)};
        boolean[] dia12 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia12",false)};
        boolean[] dia13 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia13",false)};
        boolean[] dia14 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia14",false)};
        boolean[] dia15 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia15",false)};
        boolean[] dia16 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia16",false)};
        boolean[] dia17 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia17",false)};
        boolean[] dia18 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia18",false)};
        boolean[] dia19 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia19",false)};
        boolean[] dia20 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia20",false)};
        boolean[] dia21 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia21",false)};
        boolean[] dia22 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia22",false)};
        boolean[] dia23 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia23",false)};
        boolean[] dia24 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia24",false)};
        boolean[] dia25 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia25",false)};
        boolean[] dia26 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia26",false)};
        boolean[] dia27 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia27",false)};
        boolean[] dia28 = {getActivity().getSharedPreferences("EstPlan4", 0).getBoolean("dia28",false)};


        // Toma los datos del ejercicio del primer día activo del plan
        if (dia1[0]) {
            // The else-if chain gives the lowest-numbered true day priority, e.g. if dia03 and
            // dia05 are both true only Dia03 is read. If no key is true, no field is assigned here
            // and duration keeps whatever an earlier instance stored.
            previousTitle = Dia01.exercise12Title;
            title = Dia01.exercise13Title;
            description = Dia01.exercise13Desc;
            gifUrl = Dia01.exercise13Gif;
            videoUrl = Dia01.exercise13Video;
            // Each day class exposes the same five values plus a rest time under its own field
            // names, so only the member names change between branches.
            duration = Dia01.restSeconds;


        } else if (dia2[0]) {
            previousTitle = Dia02.exercise12Title;
            title = Dia02.exercise13Title;
            description = Dia02.exercise13Desc;
            gifUrl = Dia02.exercise13Gif;
            videoUrl = Dia02.exercise13Video;
            duration = Dia02.restSeconds;

        } else if (dia3[0]) {
            previousTitle = Dia03.title12;
            title = Dia03.title13;
            description = Dia03.desc13;
            gifUrl = Dia03.gif13;
            videoUrl = Dia03.video13;
            duration = Dia03.restSeconds;

        } else if (dia4[0]) {
            previousTitle = Dia04.exerciseTitle12;
            title = Dia04.exerciseTitle13;
            description = Dia04.exerciseDesc13;
            gifUrl = Dia04.exerciseGif13;
            videoUrl = Dia04.exerciseVideo13;
            duration = Dia04.restSeconds;


        } else if (dia5[0]) {
            previousTitle = Dia05.title12;
            title = Dia05.title13;
            description = Dia05.desc13;
            gifUrl = Dia05.gif13;
            videoUrl = Dia05.video13;
            duration = Dia05.secsRest;



        } else if (dia6[0]) {
            previousTitle = Dia06.titleEx12;
            title = Dia06.titleEx13;
            description = Dia06.descEx13;
            gifUrl = Dia06.gifEx13;
            videoUrl = Dia06.videoEx13;
            duration = Dia06.restSeconds;

        } else if (dia7[0]) {
            previousTitle = Dia07.title12;
            title = Dia07.title13;
            description = Dia07.desc13;
            gifUrl = Dia07.gif13;
            videoUrl = Dia07.video13;
            duration = Dia07.restSeconds;

        } else if (dia8[0]) {
            previousTitle = Dia08.title12;
            title = Dia08.title13;
            description = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            duration = Dia08.timeRest;



        } else if (dia9[0]) {
            previousTitle = Dia09.title12;
            title = Dia09.title13;
            description = Dia09.desc13;
            gifUrl = Dia09.gif13;
            videoUrl = Dia09.video13;
            duration = Dia09.restSeconds;

        } else if (dia10[0]) {
            previousTitle = Dia10.exercise12Title;
            title = Dia10.exercise13Title;
            description = Dia10.exercise13Desc;
            gifUrl = Dia10.exercise13Gif;
            videoUrl = Dia10.exercise13Video;
            duration = Dia10.restSeconds;

        } else if (dia11[0]) {
            previousTitle = Dia11.title12;
            title = Dia11.title13;
            description = Dia11.desc13;
            gifUrl = Dia11.gif13Url;
            videoUrl = Dia11.video13Url;
            duration = Dia11.secs15;

        } else if (dia12[0]) {
            previousTitle = Dia12.ex12Title;
            title = Dia12.ex13Title;
            description = Dia12.ex13Desc;
            gifUrl = Dia12.ex13Gif;
            videoUrl = Dia12.ex13Video;
            duration = Dia12.restSeconds;

        } else if (dia13[0]) {
            previousTitle = Dia13.title12;
            title = Dia13.title13;
            description = Dia13.desc13;
            gifUrl = Dia13.gif13;
            videoUrl = Dia13.video13;
            duration = Dia13.restSeconds;

        } else if (dia14[0]) {
            previousTitle = Dia14.exerciseTitle12;
            title = Dia14.exerciseTitle13;
            description = Dia14.exerciseDesc13;
            gifUrl = Dia14.exerciseGif13;
            videoUrl = Dia14.exerciseVideo13;
            duration = Dia14.restSeconds;

        } else if (dia15[0]) {
            previousTitle = Dia15.exerciseTitle12;
            title = Dia15.exerciseTitle13;
            description = Dia15.exerciseDesc13;
            gifUrl = Dia15.exerciseGif13;
            videoUrl = Dia15.exerciseVideo13;
            duration = Dia15.restSeconds;

        } else if (dia16[0]) {
            previousTitle = Dia16.exerciseTitle12;
            title = Dia16.exerciseTitle13;
            description = Dia16.exerciseDesc13;
            gifUrl = Dia16.exerciseGif13;
            videoUrl = Dia16.exerciseVideo13;
            duration = Dia16.restTimeSecs;

        } else if (dia17[0]) {
            previousTitle = Dia17.exerciseTitle12;
            title = Dia17.exerciseTitle13;
            description = Dia17.exerciseDesc13;
            gifUrl = Dia17.gifUrl13;
            videoUrl = Dia17.videoUrl13;
            duration = Dia17.restSeconds;

        } else if (dia18[0]) {
            previousTitle = Dia18.exerciseTitle12;
            title = Dia18.exerciseTitle13;
            description = Dia18.exerciseDesc13;
            gifUrl = Dia18.exerciseGif13;
            videoUrl = Dia18.exerciseVideo13;
            duration = Dia18.restSeconds;

        } else if (dia19[0]) {
            previousTitle = Dia19.title12;
            title = Dia19.title13;
            description = Dia19.desc13;
            gifUrl = Dia19.gif13;
            videoUrl = Dia19.video13;
            duration = Dia19.restSeconds;

        } else if (dia20[0]) {
            previousTitle = Dia20.exerciseTitle12;
            title = Dia20.exerciseTitle13;
            description = Dia20.exerciseDesc13;
            gifUrl = Dia20.exerciseGif13;
            videoUrl = Dia20.exerciseVideo13;
            duration = Dia20.restSecs;

        } else if (dia21[0]) {
            previousTitle = Dia21.exercise12Title;
            title = Dia21.exercise13Title;
            description = Dia21.exercise13Desc;
            gifUrl = Dia21.exercise13Gif;
            videoUrl = Dia21.exercise13Video;
            duration = Dia21.restSeconds;

        } else if (dia22[0]) {
            previousTitle = Dia22.exerciseTitle12;
            title = Dia22.exerciseTitle13;
            description = Dia22.exerciseDesc13;
            gifUrl = Dia22.exerciseGifUrl13;
            videoUrl = Dia22.exerciseVideoId13;
            duration = Dia22.restSeconds;

        } else if (dia23[0]) {
            previousTitle = Dia23.exerciseTitle12;
            title = Dia23.exerciseTitle13;
            description = Dia23.exerciseDesc13;
            gifUrl = Dia23.exerciseGif13;
            videoUrl = Dia23.exerciseVideo13;
            duration = Dia23.restSeconds;

        } else if (dia24[0]) {
            previousTitle = Dia24.exerciseTitle12;
            title = Dia24.exerciseTitle13;
            description = Dia24.exerciseDesc13;
            gifUrl = Dia24.exerciseGif13;
            videoUrl = Dia24.exerciseVideo13;
            duration = Dia24.restSeconds;

        }else if (dia25[0]) {
            previousTitle = Dia25.exerciseTitle12;
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            duration = Dia25.restSeconds;

        }else if (dia26[0]) {
            previousTitle = Dia26.exerciseTitle12;
            title = Dia26.exerciseTitle13;
            description = Dia26.exerciseDesc13;
            gifUrl = Dia26.exerciseGif13;
            videoUrl = Dia26.exerciseVideo13;
            duration = Dia26.restSeconds;
        }else if (dia27[0]) {
            previousTitle = Dia27.titleEx12;
            title = Dia27.titleEx13;
            description = Dia27.descEx13;
            gifUrl = Dia27.gifEx13;
            videoUrl = Dia27.videoEx13;
            duration = Dia27.restSeconds;

        }else if (dia28[0]) {
            previousTitle = Dia28.ejer12;
            title = Dia28.ejer13;
            description = Dia28.desc13;
            gifUrl = Dia28.gif13;
            videoUrl = Dia28.video13;
            duration = Dia28.restSeconds;

        }

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        // Text is set once here; later fragment swaps create new views rather than updating this
        // one.
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the URL into the GIF view; the start and stop animation calls elsewhere act
        // on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView reposoGif = (ImageView) view.findViewById(R.id.ejer13);
        reposoGif.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the filter colour replaces the icon's colours wherever the icon has alpha,
        // so the shape stays and only its fill turns red.
        reposoGif.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Haz la imagen más pequeña estableciendo la altura del imageView
        ViewGroup.LayoutParams params = reposoGif.getLayoutParams();
        // LayoutParams height is in pixels. The change is made on the params object the view
        // already holds, before its first layout pass, so no setLayoutParams call follows.
        params.height = 100; // Cambia la altura según tu preferencia


        // Snapshots of the fields at this moment; the info click sends these values even if the
        // fields change later.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest; the timer stops itself on its next
                // tick, and the user must press continue to resume.
                gifView.stopAnimation();
                paused = true;
                // Extras use plain string keys, so a reader has to use exactly these spellings to
                // get each value.
                Intent intent = new Intent(requireContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        // Replaces the layout text with the R.string.preparate resource.
        textPause.setText(R.string.preparate);

        // Default preferences hold the user switches "voz" (speech) and "pito" (alert sound); both
        // default to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Turns the rest string into seconds, e.g. "30" gives 30; a non-numeric or null string
        // throws NumberFormatException here.
        duracionSegundos = Integer.parseInt(duration);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite side of its
        // usual direction.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(requireContext());
        // The product is computed in int before widening to long, e.g. 30 s gives 30000 ms; values
        // above about 2.1 million seconds would overflow before the widening.
        long duracionTotal = duracionSegundos * 1000; // Conversión a milisegundos


        ((ImageView) view.findViewById(R.id.pausa))
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The timer is not cancelled here; setting paused makes its next onTick,
                        // at most about 100 ms later, call cancel, leaving remainingMillis at the
                        // last running value.
                        gifView.stopAnimation();
                        paused = true;
                        // Each spoken prompt depends on the "voz" switch.
                        if (preferences.getBoolean("voz", true)) {
                            String messageToTTS = getResources().getString(R.string.sn_pause);
                            speaker.speak(messageToTTS);
                        }
                    }
                });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags before replacing keeps the old timer from touching views or
                // navigating once this fragment is gone.
                paused = true;
                changingExercise = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the name of the exercise the left arrow returns to.
                    speaker.speak(previousTitle);
                }
                replaceFragment(new ExerciseFragment4());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                changingExercise = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the current exercise's title, because ExerciseFragment5 follows this
                    // rest.
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Announces the resume through the speech helper before restarting the animation
                // and countdown.
                if (preferences.getBoolean("voz", true)) {
                    String messageToTTS = getResources().getString(R.string.sn_weiter);
                    speaker.speak(messageToTTS);
                }
                gifView.startAnimation();

                // Both flags are cleared before the new timer is built; if they were set, the new
                // timer would cancel itself on its first tick.
                paused = false;
                changingExercise = false; // Reinicia el indicador al continuar con el ejercicio



                // Obtener el tiempo restante en milisegundos
                long tiempoRestante = remainingMillis;

                // Iniciar el temporizador con el tiempo restante
                if (timer != null) {
                    // Cancels any timer that is still running, e.g. when continue is pressed
                    // without a pause, so two timers never update the same views.
                    timer.cancel();
                }
                // Starts from remainingMillis with ticks every 100 ms, e.g. a pause at 12400 ms
                // resumes a 12.4 s countdown.
                timer = new TickCountdownTimer(tiempoRestante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !changingExercise) {
                            // Whole seconds left, rounded down, e.g. 12400 ms shows 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full rest, scaled to 100, e.g. with
                            // a 30 s rest the divisor is 300, so 15000 ms gives 50 and 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duracionSegundos * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so a resume continues from the last
                            // visible value.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Self-cancellation is the only way the pause and navigation paths
                            // stop a running timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards the case where the flags were set after the last tick, so a
                        // paused or abandoned rest does not move on.
                        if (paused || changingExercise) {
                            return;
                        }
                        // Unlike the first timer's finish, this one goes straight to the next
                        // exercise without the alert, speech or progress reset.
                        replaceFragment(new ExerciseFragment5());
                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is null here. If the view is rebuilt while the instance
        // survives, this stops the earlier countdown first.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown that starts as soon as the view is created, before the user
        // presses anything.
        timer = new TickCountdownTimer(duracionTotal, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !changingExercise) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duracionSegundos * 10));
                    progressBar.setProgress(progress);
                    // Keeps the resume point current, so continue after a pause picks up where
                    // this timer stopped.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A rest that was paused or left through an arrow does not play the alert or
                // navigate.
                if (paused || changingExercise) {
                    return;
                }
                // The alert sound is played only when the "pito" switch is on, which it is by
                // default.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(requireContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the upcoming exercise before the fragment swap.
                    speaker.speak(title);
                }
                // Clears the bar, since the last tick usually leaves a small nonzero value.
                progressBar.setProgress(0);
                // Moves on to the exercise that follows this rest.
                replaceFragment(new ExerciseFragment5());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen counts as a pause, so the timer stops on its next tick and does not
        // navigate while in the background.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF; paused stays true, so the countdown waits for the continue
        // button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF again, because onStop can run without a later onResume.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Uses the parent manager, so the swap happens in the container that holds this fragment.
        FragmentManager fragmentManager = this.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment occupies R.id.content_main. With no addToBackStack call, back
        // does not return to this rest.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the swap happens after the current click or timer callback
        // returns.
        fragmentTransaction.commit();
    }

}
