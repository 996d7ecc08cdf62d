/*
 * Runs one timed exercise screen of a 28-day plan: it loads the exercise for the first day flagged
 * in the "EstPlan3" preferences, shows its title and gif, and counts its seconds down on a label
 * and a reversed progress bar. The click listeners and the countdown share the paused and
 * navigating flags and remainingMillis; pause, info and navigation set the flags and the running
 * timer cancels itself on its next tick, while play builds a fresh timer from the last ticked
 * remainder. An unpaused finish goes through onCountdownFinished, which may beep and speak, then
 * swaps in the next pause fragment.
 */
package app.exercise27;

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
import androidx.fragment.app.FragmentTransaction;

import app.pause11.ExercisePauseFragment3;
import app.pause11.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Holds the countdown state across button presses for as long as this fragment instance lives, so
 * a rebuilt view reuses the same fields.
 */
public class ExerciseTimerFragment3 extends Fragment
{

	/**
	 * Assigned in onCreateView before the first timer starts, so the tick callbacks can always
	 * update them.
	 */
	private ProgressBar progressBar;
	private TextView timerText;
	private GifImageView gifView;
	/**
	 * Default app preferences; read for the "voz" (speech) and "pito" (alert sound) switches, both
	 * on when the key is absent.
	 */
	private SharedPreferences prefs;

	/**
	 * Parsed from duration; also the divisor in the percent calculation, so it must be positive.
	 */
	private int totalSeconds;
	/**
	 * Last remaining time seen by a tick, in milliseconds; the play button restarts from here, so
	 * a resume can lose at most one 100 ms tick.
	 */
	private long remainingMillis = 0;
	/**
	 * Set by pause, info, back, next and onPause; cleared only by play, so leaving and returning
	 * keeps the countdown stopped until play is pressed.
	 */
	private boolean paused = false;
	/**
	 * Only one countdown is meant to run; each new timer cancels the previous one first.
	 */
	private TickCountdownTimer timer;
    /**
     * Set when the user leaves via back or next, so a timer still running cannot also fire
     * onCountdownFinished and push a second fragment.
     */
    private boolean navigating = false;

    /**
     * Created and initialised near the end of onCreateView; the listeners that use it only run
     * later on clicks.
     */
    private SpeechHelper speaker = null;

    /**
     * Static, so it is shared by every instance and keeps the last assigned value when no day flag
     * matches.
     */
    public static String duration;
    /**
     * Filled from the matched day class and forwarded to the detail screen; spokenText is the next
     * exercise's title, announced when moving on.
     */
    String title, description, spokenText, gifUrl, videoUrl;
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle bun)
    {

        // Not attached to the container here; the fragment manager adds the returned view itself.
        View view = inf.inflate(R.layout.fragment_clase_ejercicio, cont, false);

        //---------------------------------CONTROL PLANES-------------------------
        SharedPreferences ejetest;

        // Per-plan progress store; each "diaNN" key marks whether that day is the active one.
        ejetest = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Each array wraps a single flag; "dia01" defaults to true so a fresh install starts at
        // day 1. The chain below takes the first true flag in day order, so if days 1 and 5 are
        // both true, day 1's content is used.
        boolean[] dia1_1 = new boolean[]{ejetest.getBoolean("dia01", true)}; // Primera vez true
        boolean[] dia2_1 = new boolean[]{ejetest.getBoolean("dia02", false)};
        boolean[] dia3_1 = new boolean[]{ejetest.getBoolean("dia03", false)};
        boolean[] dia4_1 = new boolean[]{ejetest.getBoolean("dia04", false)};
        boolean[] dia5_1 = new boolean[]{ejetest.getBoolean("dia05", false)};
        boolean[] dia6_1 = new boolean[]{ejetest.getBoolean("dia06", false)};
        boolean[] dia7_1 = new boolean[]{ejetest.getBoolean("dia07", false)};
        boolean[] dia8_1 = new boolean[]{ejetest.getBoolean("dia08", false)};
        boolean[] dia9_1 = new boolean[]{ejetest.getBoolean("dia09", false)};
        boolean[] dia10_1 = new boolean[]{ejetest.getBoolean("dia10", false)};
        boolean[] dia11_1 = new boolean[]{ejetest.getBoolean("dia11", false)};
        boolean[] dia12_1 = new boolean[]{ejetest.getBoolean("dia12", false)};
        boolean[] dia13_1 = new boolean[]{ejetest.getBoolean("dia13", false)};
        boolean[] dia14_1 = new boolean[]{ejetest.getBoolean("dia14", false)};
        boolean[] dia15_1 = new boolean[]{ejetest.getBoolean("dia15", false)};
        boolean[] dia16_1 = new boolean[]{ejetest.getBoolean("dia16", false)};
        boolean[] dia17_1 = new boolean[]{ejetest.getBoolean("dia17", false)};
        boolean[] dia18_1 = new boolean[]{ejetest.getBoolean("dia18", false)};
        boolean[] dia19_1 = new boolean[]{ejetest.getBoolean("dia19", false)};
        boolean[] dia20_1 = new boolean[]{ejetest.getBoolean("dia20", false)};
        boolean[] dia21_1 = new boolean[]{ejetest.getBoolean("dia21", false)};
        boolean[] dia22_1 = new boolean[]{ejetest.getBoolean("dia22", false)};
        boolean[] dia23_1 = new boolean[]{ejetest.getBoolean("dia23", false)};
        boolean[] dia24_1 = new boolean[]{ejetest.getBoolean("dia24", false)};
        boolean[] dia25_1 = new boolean[]{ejetest.getBoolean("dia25", false)};
        boolean[] dia26_1 = new boolean[]{ejetest.getBoolean("dia26", false)};
        boolean[] dia27_1 = new boolean[]{ejetest.getBoolean("dia27", false)};
        boolean[] dia28_1 = new boolean[]{ejetest.getBoolean("dia28", false)};

        //-----------------------CODE CONTROL PLANES AND RUT--------------------------------
        // The first active day wins
        if (dia1_1[0]) {
            // Every branch takes the third exercise's fields for display and the fourth exercise's
            // title as spokenText, plus that day's seconds string.
            title = Dia01.exerciseTitle3;
            description = Dia01.exerciseDesc3;
            gifUrl = Dia01.exerciseGif3;
            videoUrl = Dia01.exerciseVideo3;
            spokenText = Dia01.exerciseTitle4;
            duration = Dia01.exerciseSeconds;
        } else if (dia2_1[0]) {
            title = Dia02.title03;
            description = Dia02.desc03;
            gifUrl = Dia02.gif03;
            videoUrl = Dia02.video03;
            spokenText = Dia02.title04;
            duration = Dia02.secsPerExercise;
        } else if (dia3_1[0]) {
            title = Dia03.exerciseTitle3;
            description = Dia03.exerciseDesc3;
            gifUrl = Dia03.exerciseGif3;
            videoUrl = Dia03.exerciseVideo3;
            spokenText = Dia03.exerciseTitle4;
            duration = Dia03.exerciseSeconds;
        } else if (dia4_1[0]) {
            title = Dia04.exercise3Title;
            description = Dia04.exercise3Desc;
            gifUrl = Dia04.exercise3Gif;
            videoUrl = Dia04.exercise3Video;
            spokenText = Dia04.exercise4Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia5_1[0]) {
            title = Dia05.title03;
            description = Dia05.desc03Text;
            gifUrl = Dia05.gif03Url;
            videoUrl = Dia05.video03Url;
            spokenText = Dia05.title04;
            duration = Dia05.exerciseSeconds;
        } else if (dia6_1[0]) {
            title = Dia06.exerciseTitle03;
            description = Dia06.exerciseDesc03;
            gifUrl = Dia06.exerciseGifUrl03;
            videoUrl = Dia06.exerciseVideoUrl03;
            spokenText = Dia06.exerciseTitle04;
            duration = Dia06.exerciseSeconds;
        } else if (dia7_1[0]) {
            title = Dia07.exerciseTitle3;
            description = Dia07.exerciseDesc3;
            gifUrl = Dia07.exerciseGif3;
            videoUrl = Dia07.exerciseVideo3;
            spokenText = Dia07.exerciseTitle4;
            duration = Dia07.exerciseSecs;
        } else if (dia8_1[0]) {
            title = Dia08.title3;
            description = Dia08.description3;
            gifUrl = Dia08.gifName3;
            videoUrl = Dia08.videoName3;
            spokenText = Dia08.title4;
            duration = Dia08.restTimeEx;
        } else if (dia9_1[0]) {
            title = Dia09.exercise03Title;
            description = Dia09.exercise03Desc;
            gifUrl = Dia09.exercise03Gif;
            videoUrl = Dia09.exercise03Video;
            spokenText = Dia09.exercise04Title;
            duration = Dia09.exerciseSeconds;
        } else if (dia10_1[0]) {
            title = Dia10.title3;
            description = Dia10.desc3;
            gifUrl = Dia10.gif3;
            videoUrl = Dia10.video3;
            spokenText = Dia10.title4;
            duration = Dia10.exerciseSeconds;
        } else if (dia11_1[0]) {
            title = Dia11.title03;
            description = Dia11.desc03;
            gifUrl = Dia11.gifPath03;
            videoUrl = Dia11.video03;
            spokenText = Dia11.title04;
            duration = Dia11.exerciseSeconds;
        } else if (dia12_1[0]) {
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl = Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            spokenText = Dia12.exerciseTitle4;
            duration = Dia12.exerciseSeconds;
        } else if (dia13_1[0]) {
            title = Dia13.ex03Title;
            description = Dia13.ex03Desc;
            gifUrl = Dia13.ex03Gif;
            videoUrl = Dia13.ex03Video;
            spokenText = Dia13.ex04Title;
            duration = Dia13.exerciseSeconds; // Duración del ejercicio
        } else if (dia14_1[0]) {
            title = Dia14.ex3Title;
            description = Dia14.ex3Desc;
            gifUrl = Dia14.ex3Gif;
            videoUrl = Dia14.ex3Video;
            spokenText = Dia14.ex4Title;
            duration = Dia14.exerciseSeconds; // Duración del ejercicio
        } else if (dia15_1[0]) {
            title = Dia15.title3;
            description = Dia15.desc3;
            gifUrl = Dia15.gif3;
            videoUrl = Dia15.video3;
            spokenText = Dia15.title4;
            duration = Dia15.exerciseSeconds;
        } else if (dia16_1[0]) {
            title = Dia16.title3;
            description = Dia16.desc3;
            gifUrl = Dia16.gif3;
            videoUrl = Dia16.video3;
            spokenText = Dia16.title4;
            duration = Dia16.exerciseSeconds;
        } else if (dia17_1[0]) {
            title = Dia17.exercise03Title;
            description = Dia17.exercise03Desc;
            gifUrl = Dia17.exercise03Gif;
            videoUrl = Dia17.exercise03Video;
            spokenText = Dia17.exercise04Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18_1[0]) {
            title = Dia18.exercise3Title;
            description = Dia18.exercise3Desc;
            gifUrl = Dia18.exercise3Gif;
            videoUrl = Dia18.exercise3Video;
            spokenText = Dia18.exercise4Title;
            duration = Dia18.exerciseSeconds;
        } else if (dia19_1[0]) {
            title = Dia19.title3;
            description = Dia19.desc3;
            gifUrl = Dia19.gifUrl3;
            videoUrl = Dia19.videoKey3;
            spokenText = Dia19.title4;
            duration = Dia19.exerciseSecs;
        } else if (dia20_1[0]) {
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl = Dia20.exerciseGif3;
            videoUrl = Dia20.exerciseVideo3;
            spokenText = Dia20.exerciseTitle4;
            duration = Dia20.exerciseSeconds;
        } else if (dia21_1[0]) {
            title = Dia21.exerciseTitle03;
            description = Dia21.exerciseDesc03;
            gifUrl = Dia21.exerciseGif03;
            videoUrl = Dia21.exerciseVideo03;
            spokenText = Dia21.exerciseTitle04;
            duration = Dia21.exerciseDurationSecs;
        } else if (dia22_1[0]) {
            title = Dia22.exercise3Title;
            description = Dia22.exercise3Desc;
            gifUrl = Dia22.exercise3Gif;
            videoUrl = Dia22.exercise3Video;
            spokenText = Dia22.exercise4Title;
            duration = Dia22.exerciseSeconds;
        } else if (dia23_1[0]) {
            title = Dia23.exercise3Title;
            description = Dia23.exercise3Description;
            gifUrl = Dia23.exercise3Gif;
            videoUrl = Dia23.exercise3Video;
            spokenText = Dia23.exercise4Title;
            duration = Dia23.exerciseSeconds;
        } else if (dia24_1[0]) {
            title = Dia24.ex3Title3;
            description = Dia24.ex3Desc3;
            gifUrl = Dia24.ex3Gif3;
            videoUrl = Dia24.ex3Video3;
            spokenText = Dia24.ex4Title4;
            duration = Dia24.exSeconds1;
        } else if (dia25_1[0]) {
            title = Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl = Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            spokenText = Dia25.exerciseTitle04;
            duration = Dia25.workSeconds;
        } else if (dia26_1[0]) {
            title = Dia26.exercise3Title;
            description = Dia26.exercise3Desc;
            gifUrl = Dia26.exercise3Gif;
            videoUrl = Dia26.exercise3Video;
            spokenText = Dia26.exercise4Title;
            duration = Dia26.exerciseSeconds;
        } else if (dia27_1[0]) {
            title = Dia27.exerciseTitle3;
            description = Dia27.exerciseDesc3;
            gifUrl = Dia27.gifUrl3;
            videoUrl = Dia27.videoUrl3;
            spokenText = Dia27.exerciseTitle4;
            duration = Dia27.exerciseSeconds;
        } else if (dia28_1[0]) {
            title = Dia28.exerciseTitle3;
            description = Dia28.exerciseDesc3;
            gifUrl = Dia28.exerciseGifUrl3;
            videoUrl = Dia28.exerciseVideoUrl3;
            spokenText = Dia28.exerciseTitle4;
            duration = Dia28.exerciseSeconds;
        }

        //-----------------------------------FRAGMENT CONTENT--------------------------------------

        TextView exer_title = view.findViewById(R.id.titulo);
        // If no day flag was true, title is still null here and the label shows empty.
        exer_title.setText(title);

        // Inicializar componentes
        gifView = view.findViewById(R.id.gifImageView);

        // Load a gif image.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        //------------------IMAGE EXERCISE---------------------------------
        // Reference the ImageView
        ImageView imgView = view.findViewById(R.id.ejer3);

        // Set the image resource dynamically
        imgView.setImageResource(R.drawable.ic_tool_8);

        // The height is in raw pixels, not dp, and is set before the first layout pass so it takes
        // effect without a relayout request.
        imgView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the gif and marks the countdown paused; the timer cancels
        // itself on its next tick rather than here.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // The detail screen receives the same title, description, gif and video that this
                // screen resolved above.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Puedes enviar datos adicionales con el método putExtra()
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Read before parsing so every listener below can check the speech and sound switches.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not a whole number, for example when
        // no day flag matched and nothing assigned it earlier.
        totalSeconds = Integer.parseInt(duration); // Duración total del ejercicio

        ImageView play = view.findViewById(R.id.continuar);
        // Resume: clears both flags and replaces any existing timer with a new one that counts
        // from remainingMillis instead of the full duration.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Reinicia el countdown restante
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick and finish logic as the initial timer, but its length is the saved
                // remainder; if play is pressed while running, it simply restarts from the last
                // tick.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        // Skips the finish work when the user has paused or left, so no sound,
                        // speech or navigation happens after that.
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }

                    @Override
                    public void onTick(long millis) {
                        // Stopping from inside the tick is how pause takes effect; the handlers
                        // themselves only set flags.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millis / 1000));
                        // Percent of time remaining: with 30 seconds the divisor is 300, so 30000
                        // ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millis / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        // Saved on every tick so the next play press can resume from this point.
                        remainingMillis = millis;
                    }
                };
                timer.start();

                // Spoken after the timer starts, so speech does not delay the countdown.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        // Configurar botones pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only stops the gif, announces the pause and sets the flag; the running timer sees the
        // flag on its next tick and cancels itself.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Set after speaking; the timer keeps ticking until its next callback, at most
                // about 100 ms later.
                paused = true;
            }
        });

        // Navegar a pantalla anterior
        ImageView backBtn = view.findViewById(R.id.left);
        // Both flags are set before replacing the fragment so the old timer neither ticks on nor
        // fires onCountdownFinished afterwards.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title, unlike next and finish, which
                    // announce the following one.
                    speaker.speak(text + title);
                }
                // Goes back to the pause screen that precedes this exercise.
                showFragment(new ExercisePauseFragment3());
            }
        });

        // Navegar a pantalla siguiente
        ImageView nextBtn = view.findViewById(R.id.right);
        // Same exit as a finished countdown, minus the alert sound.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the next exercise's title, taken from the fourth exercise of the
                    // matched day.
                    speaker.speak(text + spokenText);
                }
                // Forward to the pause screen before the fourth exercise, the same target
                // onCountdownFinished uses.
                showFragment(new ExercisePauseFragment4());
            }
        });

        // Configurar barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned over, the shrinking percent reads as a bar emptying in the opposite
        // direction.
        progressBar.setRotation(180);  // invierte la dirección
        timerText = view.findViewById(R.id.timer);
        // Built here, after the listeners are set but before any of them can run, since they only
        // run on clicks.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Iniciar cuenta regresiva con tick cada 100ms
        if (timer != null) {
            timer.cancel();
        }
        // First run counts the full duration, for example "30" seconds becomes 30000 ms, ticking
        // every 100 ms; any timer left over from an earlier view of this instance is cancelled
        // just above.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onTick(long millis) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Actualiza texto con segundos
                timerText.setText(String.valueOf(millis / 1000));
                // Actualiza barra de progreso (invertida)
                int progress = (int) (millis / (totalSeconds * 10)); // progreso en %
                // Progress falls from 100 toward 0 as millis shrink, given the percent formula
                // below.
                progressBar.setProgress(progress);
                // Keeps the remainder current so a later play press restarts from here.
                remainingMillis = millis;
            }

            @Override
            public void onFinish() {
                // A finish reached after pause or navigation is ignored; only an uninterrupted
                // countdown moves on.
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();
        return view;
    }

    // --- Timer finished: Reset progress, play sound and speech, then navigate ---
    private void onCountdownFinished() {
        // Forces the bar to empty, since the last tick may not have reported zero.
        progressBar.setProgress(0); // Mark as completed
        // The alert plays before speech is queued, and both are skipped when their preferences are
        // off.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Announces the upcoming exercise before the pause screen appears.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + spokenText);
        }
        // Called from the timer's finish callback, so it runs only while neither paused nor
        // navigating is set.
        showFragment(new ExercisePauseFragment4());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen (for example, to open the details) pauses the countdown through the
        // flag; returning does not clear it.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the gif resumes here; the countdown stays paused until play is pressed.
        gifView.startAnimation();   // reanudar el gif
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif animation when the fragment is no longer visible; the timer is not touched
        // here.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment screen)
    {
        // Replaces whatever is in the activity's content_main container, so this fragment's view
        // and its listeners are removed with it.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, screen);
        // Committed asynchronously; the flags set beforehand keep the old timer from acting in
        // between.
        ft.commit();
    }
}
