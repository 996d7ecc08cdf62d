/*
 * Shows one timed exercise from the day plan chosen in the "EstPlan3" preferences. onCreateView
 * copies that day's first exercise (title, description, GIF, video, next title and seconds) into
 * fields, shows the title and animated GIF, and starts a 100 ms TickCountdownTimer that updates a
 * countdown text and a progress bar. The paused and skipped flags are the shared state: the
 * buttons, the info row and onPause only set them, and the timer's callbacks react by cancelling
 * or by skipping the finish. The resume button builds a new timer from remainingMillis. When a
 * countdown ends with no flag set, or the next button is pressed, the fragment replaces itself
 * with PausePageFragment.
 */
package app.exercise27;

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

import app.pause11.PausePageFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * State is per instance, except duration, which is static and so shared by every instance.
 */
public class ExerciseFragment extends Fragment {
    // Declaración de Views
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause and left buttons, the info row, the next button and onPause; only the
     * resume button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the next button and cleared by resume; with paused it makes onTick cancel and
     * onFinish return without advancing.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished written by a running tick; it starts at 0 and is the length of the
     * timer the resume button creates.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * Length in whole seconds parsed from duration, also used to scale the progress value.
     */
    private int seconds;

    // Propiedades del ejercicio (accesibles desde cualquier método)
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextTitle;
    /**
     * Holds the exercise length as a decimal string; being static, a value stored by one instance
     * stays visible to later instances.
     */
    public static String duration;

    /**
     * Navega a la siguiente página (PausePageFragment).
     */
    private void advance() {
        // Empties the progress bar before leaving, because the last tick usually leaves it a
        // little above zero.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the alert plays unless the default preferences store false
        // for it.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(requireContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String s1 = getResources().getString(R.string.pausa);
            // The spoken text is the R.string.pausa text followed directly by the next exercise
            // title; no separator is added here.
            speaker.speak(s1 + nextTitle);
        }
        // advance() runs from onFinish only when no flag is set, so no page change happens if
        // the timer finishes while the fragment is in the background.
        replaceContent(new PausePageFragment());
    }

    /**
     * Picks the day, fills the exercise fields, wires the buttons and starts the first countdown;
     * the timer is already running when the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Mode 0 is Context.MODE_PRIVATE; the day flags come from this file, which is separate
        // from the default preferences used later for sound and speech.
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", 0);
        // Only dia01 defaults to true, so with no stored flags day 1 is shown; any other day is
        // picked only when its flag is stored as true.
        boolean[] dia01 = {pref.getBoolean("dia01", true)};
        boolean[] dia02 = {pref.getBoolean("dia02", false)};
        boolean[] dia03 = {pref.getBoolean("dia03", false)};
        boolean[] dia04 = {pref.getBoolean("dia04", false)};
        boolean[] dia05 = {pref.getBoolean("dia05", false)};
        boolean[] dia06 = {pref.getBoolean("dia06", false)};
        boolean[] dia07 = {pref.getBoolean("dia07", false)};
        boolean[] dia08 = {pref.getBoolean("dia08", false)};
        boolean[] dia09 = {pref.getBoolean("dia09", false)};
        boolean[] dia10 = {pref.getBoolean("dia10", false)};
        boolean[] dia11 = {pref.getBoolean("dia11", false)};
        boolean[] dia12 = {pref.getBoolean("dia12", false)};
        boolean[] dia13 = {pref.getBoolean("dia13", false)};
        boolean[] dia14 = {pref.getBoolean("dia14", false)};
        boolean[] dia15 = {pref.getBoolean("dia15", false)};
        boolean[] dia16 = {pref.getBoolean("dia16", false)};
        boolean[] dia17 = {pref.getBoolean("dia17", false)};
        boolean[] dia18 = {pref.getBoolean("dia18", false)};
        boolean[] dia19 = {pref.getBoolean("dia19", false)};
        boolean[] dia20 = {pref.getBoolean("dia20", false)};
        boolean[] dia21 = {pref.getBoolean("dia21", false)};
        boolean[] dia22 = {pref.getBoolean("dia22", false)};
        boolean[] dia23 = {pref.getBoolean("dia23", false)};
        boolean[] dia24 = {pref.getBoolean("dia24", false)};
        boolean[] dia25 = {pref.getBoolean("dia25", false)};
        boolean[] dia26 = {pref.getBoolean("dia26", false)};
        boolean[] dia27 = {pref.getBoolean("dia27", false)};
        boolean[] dia28 = {pref.getBoolean("dia28", false)};

        // The chain takes the first true flag in day order. If dia01 is stored false and both
        // dia05 and dia09 are true, day 5 wins. If no flag is true, no field is assigned: title,
        // gifUrl and the others keep their earlier values (null on a new instance), and duration
        // keeps whatever an earlier instance stored.
        if (dia01[0]) {
            title = Dia01.exerciseTitle1;
            description = Dia01.exerciseDesc1;
            gifUrl = Dia01.exerciseGif1;
            videoUrl = Dia01.exerciseVideo1;
            // nextTitle takes the next exercise's title, which is spoken when moving on to the
            // pause page.
            nextTitle = Dia01.exerciseTitle2;
            // duration must be a decimal integer string, because it is passed to Integer.parseInt
            // further down.
            duration = Dia01.exerciseSeconds;
        } else if (dia02[0]) {
            title = Dia02.title01;
            description = Dia02.desc01;
            gifUrl = Dia02.gif01;
            videoUrl = Dia02.video01;
            nextTitle = Dia02.title02;
            duration = Dia02.secsPerExercise;
        } else if (dia03[0]) {
            title = Dia03.exerciseTitle1;
            description = Dia03.exerciseDesc1;
            gifUrl = Dia03.exerciseGif1;
            videoUrl = Dia03.exerciseVideo1;
            nextTitle = Dia03.exerciseTitle2;
            duration = Dia03.exerciseSeconds;
        } else if (dia04[0]) {
            title = Dia04.exercise1Title;
            description = Dia04.exercise1Desc;
            gifUrl = Dia04.exercise1Gif;
            videoUrl = Dia04.exercise1Video;
            nextTitle = Dia04.exercise2Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia05[0]) {
            title = Dia05.title01;
            description = Dia05.desc01Text;
            gifUrl = Dia05.gif01Url;
            videoUrl = Dia05.video01Url;
            nextTitle = Dia05.title02;
            duration = Dia05.exerciseSeconds;
        } else if (dia06[0]) {
            title = Dia06.exerciseTitle01;
            description = Dia06.exerciseDesc01;
            gifUrl = Dia06.exerciseGifUrl01;
            videoUrl = Dia06.exerciseVideoUrl01;
            nextTitle = Dia06.exerciseTitle02;
            duration = Dia06.exerciseSeconds;
        } else if (dia07[0]) {
            title = Dia07.exerciseTitle1;
            description = Dia07.exerciseDesc1;
            gifUrl = Dia07.exerciseGif1;
            videoUrl = Dia07.exerciseVideo1;
            nextTitle = Dia07.exerciseTitle2;
            duration = Dia07.exerciseSecs;
        } else if (dia08[0]) {
            title = Dia08.title1;
            description = Dia08.description1;
            gifUrl = Dia08.gifName1;
            videoUrl = Dia08.videoName1;
            nextTitle = Dia08.title2;
            // Every branch fills the same six fields; the day classes name their members
            // differently, so each branch maps them one by one.
            duration = Dia08.restTimeEx;
        } else if (dia09[0]) {
            title = Dia09.exercise01Title;
            description = Dia09.exercise01Desc;
            gifUrl = Dia09.exercise01Gif;
            videoUrl = Dia09.exercise01Video;
            nextTitle = Dia09.exercise02Title;
            duration = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.title1;
            description = Dia10.desc1;
            gifUrl = Dia10.gif1;
            videoUrl = Dia10.video1;
            nextTitle = Dia10.title2;
            duration = Dia10.exerciseSeconds;
        } else if (dia11[0]) {
            title = Dia11.title01;
            description = Dia11.desc01;
            gifUrl = Dia11.gifPath01;
            videoUrl = Dia11.video01;
            nextTitle = Dia11.title02;
            duration = Dia11.exerciseSeconds;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle1;
            description = Dia12.exerciseDesc1;
            gifUrl = Dia12.exerciseGif1;
            videoUrl = Dia12.exerciseVideo1;
            nextTitle = Dia12.exerciseTitle2;
            duration = Dia12.exerciseSeconds;
        } else if (dia13[0]) {
            title = Dia13.ex01Title;
            description = Dia13.ex01Desc;
            gifUrl = Dia13.ex01Gif;
            videoUrl = Dia13.ex01Video;
            nextTitle = Dia13.ex02Title;
            duration = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.ex1Title;
            description = Dia14.ex1Desc;
            gifUrl = Dia14.ex1Gif;
            videoUrl = Dia14.ex1Video;
            nextTitle = Dia14.ex2Title;
            duration = Dia14.exerciseSeconds;
        } else if (dia15[0]) {
            title = Dia15.title1;
            description = Dia15.desc1;
            gifUrl = Dia15.gif1;
            videoUrl = Dia15.video1;
            nextTitle = Dia15.title2;
            duration = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title1;
            description = Dia16.desc1;
            gifUrl = Dia16.gif1;
            videoUrl = Dia16.video1;
            nextTitle = Dia16.title2;
            duration = Dia16.exerciseSeconds;
        } else if (dia17[0]) {
            title = Dia17.exercise01Title;
            description = Dia17.exercise01Desc;
            gifUrl = Dia17.exercise01Gif;
            videoUrl = Dia17.exercise01Video;
            nextTitle = Dia17.exercise02Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exercise1Title;
            description = Dia18.exercise1Desc;
            gifUrl = Dia18.exercise1Gif;
            videoUrl = Dia18.exercise1Video;
            nextTitle = Dia18.exercise2Title;
            duration = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.title1;
            description = Dia19.desc1;
            gifUrl = Dia19.gifUrl1;
            videoUrl = Dia19.videoKey1;
            nextTitle = Dia19.title2;
            duration = Dia19.exerciseSecs;
        } else if (dia20[0]) {
            title = Dia20.exerciseTitle1;
            description = Dia20.exerciseDesc1;
            gifUrl = Dia20.exerciseGif1;
            videoUrl = Dia20.exerciseVideo1;
            nextTitle = Dia20.exerciseTitle2;
            duration = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.exerciseTitle01;
            description = Dia21.exerciseDesc01;
            gifUrl = Dia21.exerciseGif01;
            videoUrl = Dia21.exerciseVideo01;
            nextTitle = Dia21.exerciseTitle02;
            duration = Dia21.exerciseDurationSecs;
        } else if (dia22[0]) {
            title = Dia22.exercise1Title;
            description = Dia22.exercise1Desc;
            gifUrl = Dia22.exercise1Gif;
            videoUrl = Dia22.exercise1Video;
            nextTitle = Dia22.exercise2Title;
            duration = Dia22.exerciseSeconds;
        } else if (dia23[0]) {
            title = Dia23.exercise1Title;
            description = Dia23.exercise1Description;
            gifUrl = Dia23.exercise1Gif;
            videoUrl = Dia23.exercise1Video;
            nextTitle = Dia23.exercise2Title;
            duration = Dia23.exerciseSeconds;
        } else if (dia24[0]) {
            title = Dia24.ex1Title1;
            description = Dia24.ex1Desc1;
            gifUrl = Dia24.ex1Gif1;
            videoUrl = Dia24.ex1Video1;
            nextTitle = Dia24.ex2Title2;
            duration = Dia24.exSeconds1;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle01;
            description = Dia25.exerciseDesc01;
            gifUrl = Dia25.exerciseGif01;
            videoUrl = Dia25.exerciseVideo01;
            nextTitle = Dia25.exerciseTitle02;
            duration = Dia25.workSeconds;
        } else if (dia26[0]) {
            title = Dia26.exercise1Title;
            description = Dia26.exercise1Desc;
            gifUrl = Dia26.exercise1Gif;
            videoUrl = Dia26.exercise1Video;
            nextTitle = Dia26.exercise2Title;
            duration = Dia26.exerciseSeconds;
        } else if (dia27[0]) {
            title = Dia27.exerciseTitle1;
            description = Dia27.exerciseDesc1;
            gifUrl = Dia27.gifUrl1;
            videoUrl = Dia27.videoUrl1;
            nextTitle = Dia27.exerciseTitle2;
            duration = Dia27.exerciseSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle1;
            description = Dia28.exerciseDesc1;
            gifUrl = Dia28.exerciseGifUrl1;
            videoUrl = Dia28.exerciseVideoUrl1;
            nextTitle = Dia28.exerciseTitle2;
            duration = Dia28.exerciseSeconds;
        }

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into this view without blocking; the later start and stop animation
        // calls all act on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Declarar variables finales ANTES del click listener
        final String titleValue = title;
        // These copies are taken after the day is chosen, and the info click sends them instead of
        // reading the fields again.
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        // The icon goes on the view with id ejer1, while the clickable row is the view with id
        // info.
        ImageView info = view.findViewById(R.id.ejer1);
        info.setImageResource(R.drawable.ic_tool_8);
        info.getLayoutParams().height = 100;
        info.getLayoutParams().height = 100;


        // Opening the detail screen pauses the countdown without resetting it; on return the user
        // restarts it with the resume button from remainingMillis.
        LinearLayout ejer1 = view.findViewById(R.id.info);
        ejer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The running timer sees this flag at its next tick and cancels itself.
                paused = true;

                // Crear intent hacia DetailActCls
                Intent intent = new Intent(requireContext(), DetailActCls.class);

                // Enviar datos usando las variables
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descriptionValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);

                // Iniciar actividad
                startActivity(intent);

            }
        });

        // Default preferences hold the "pito" and "voz" switches; this must be set before any
        // click or timer callback reaches advance() or the speech checks.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Throws NumberFormatException if duration is null or not an integer string; for example
        // "30" gives 30 but "30s" throws.
        seconds = Integer.parseInt(duration);
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags so the new timer's callbacks run, and restarts the GIF at the
                // same moment.
                gifView.startAnimation();
                paused = false;
                skipped = false;


                // Restarts from the last tick's value: if paused with 12,340 ms left, the new
                // timer runs for 12,340 ms. If no tick has run yet, remainingMillis is still 0.
                long totalMillis = remainingMillis;

                // Cancels any earlier timer so that two countdowns never write to the same text
                // and progress bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A pause or skip that arrives between the last tick and the finish keeps
                        // the page from changing.
                        if (paused || skipped) {
                            return;
                        }
                        advance();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip do not stop the timer directly, so each tick
                        // checks the flags and cancels itself; a paused timer therefore stops
                        // within one 100 ms tick, and remainingMillis keeps the last value it
                        // wrote.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Integer division rounds down, so 4,999 ms left shows 4.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // seconds * 10 ms is one hundredth of the full length, so progress runs
                        // from 100 down to 0. With 30 seconds and 15,000 ms left, 15000 / 300
                        // gives 50. After a resume the scale is still the full length, so the bar
                        // carries on from where it stopped.
                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);
                        // Written only while running, so after a pause it holds the value from the
                        // last tick before the flag was seen.
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

                // SPEAK SPEECH INSTRUCTIONS
                if (preferences.getBoolean("voz", true)) {
                    String speechOut = getResources().getString(R.string.sn_weiter);
                    speaker.speak(speechOut);
                }
            }
        });

        // The view with id pausa only pauses in place; it does not open the pause page.
        ImageView siguiente = view.findViewById(R.id.pausa);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                // SPEAK SPEECH INSTRUCTIONS
                if (preferences.getBoolean("voz", true)) {
                    String speechOut = getResources().getString(R.string.sn_pause);
                    speaker.speak(speechOut);
                }
                // The timer stops at its next tick and keeps remainingMillis for the resume
                // button.
                paused = true;
            }
        });

        // The left button acts exactly like the pause button: it stops the GIF, speaks the pause
        // text and sets paused.
        final ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                // SPEAK SPEECH INSTRUCTIONS
                if (preferences.getBoolean("voz", true)) {
                    String speechOut = getResources().getString(R.string.sn_pause);
                    speaker.speak(speechOut);
                }
                paused = true;
            }
        });

        final ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the page change, so the running timer cancels at its
                // next tick and onFinish cannot call advance() as well.
                paused = true;
                skipped = true;

                // SPEAK SPEECH INSTRUCTIONS
                if (preferences.getBoolean("voz", true)) {
                    String speechOut = getResources().getString(R.string.pausa);
                    String speechIn = nextTitle;
                    speaker.speak(speechOut + speechIn);
                }

                // Unlike advance(), this path plays no alert and does not reset the progress bar.
                replaceContent(new PausePageFragment());
            }
        });

        // Obtiene la barra de progreso y la gira 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it shrinks from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Speech control
        speaker = new SpeechHelper();
        // The speaker is created after the listeners are registered but before the timer starts,
        // so it exists before any click or advance() can use it.
        speaker.init(requireContext());

        // Crear y start el contador
        long totalMillis = seconds * 1000;

        // The total is computed in int arithmetic (30 seconds gives 30,000 ms), which overflows
        // above 2,147,483 seconds. Any timer left by an earlier view of this same instance is
        // cancelled, since onCreateView can run again while the field still holds one.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the resume timer, but this one runs for the full seconds * 1000 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advance();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or skipping is seen here, so the countdown stops at its next tick.
                // remainingMillis is what the resume button later restarts from.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    /**
     * Only sets the flag: the countdown stops at its next tick and keeps remainingMillis.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // Only the GIF restarts here; paused is still true, so the timer stays stopped until the
        // resume button is pressed.
        super.onResume();
        // Reanudar la animación
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF once the fragment is no longer visible; onResume starts it again.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main of the parent fragment manager; commit schedules
     * the change instead of applying it at once, and the transaction is not added to the back
     * stack.
     */
    public void replaceContent(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
