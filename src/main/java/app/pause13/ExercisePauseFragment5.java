/*
 * Runs a rest countdown between two exercises of a plan whose progress flags live in the
 * "EstPlan5" preferences file. onCreateView takes the texts, media URLs and rest length from the
 * first Dia class whose flag is true. It shows the title and GIF, then starts a timer that updates
 * a seconds text and a reversed progress bar on each tick. The paused and skipped fields are
 * shared by the buttons, the lifecycle callbacks and both timers: once either is set, a running
 * timer cancels itself on its next tick, and its finish callback does nothing. Resuming builds a
 * new timer from remainingMillis, and the back, next and finish paths all leave through
 * openFragment.
 */
package app.pause13;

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

import app.exercise36.ExerciseFragment;
import app.exercise36.ExerciseFragment6;
import app.sound.AlertSound;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment5 extends Fragment {
    /**
     * Rest length as a numeric string, copied from the chosen Dia class and parsed into
     * totalSeconds; being static, it holds the value set by the most recently created view of any
     * instance.
     */
    public static String pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreateView before any button can call speak on it.
     */
    private SpeechHelper voice = null;
    private int totalSeconds;
    /**
     * Set by the pause button, the info panel and onPause; only the continue button clears it, so
     * after the user returns from another screen the countdown stays stopped until continue is
     * pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the back and next buttons so that a timer still running cannot navigate a second time
     * after the user has already left.
     */
    private boolean skipped = false;
    /**
     * Last tick value seen by either timer, in the same units as the starting value totalSeconds *
     * 1000; the continue button restarts from it, and it is 0 until the first tick.
     */
    private long remainingMillis = 0;
    /**
     * Filled from the chosen Dia class; title, description and the two URLs are also sent to the
     * detail screen, while introVoice is only spoken by the back button.
     */
    String videoUrl, gifUrl, title, description, introVoice;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Flags in this file decide which exercise data the screen shows; dia01 defaults to true
        // and the rest to false, so with no stored values the Dia01 branch is taken.
        SharedPreferences sportPrefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Each flag is read once into a one-element array and is only tested in the chain below.
        boolean[] mi01 = {sportPrefs.getBoolean("dia01", true)};
        boolean[] mi02 = {sportPrefs.getBoolean("dia02", false)};
        boolean[] mi03 = {sportPrefs.getBoolean("dia03", false)};
        boolean[] mi04 = {sportPrefs.getBoolean("dia04", false)};
        boolean[] mi05 = {sportPrefs.getBoolean("dia05", false)};
        boolean[] mi06 = {sportPrefs.getBoolean("dia06", false)};
        boolean[] mi07 = {sportPrefs.getBoolean("dia07", false)};
        boolean[] mi08 = {sportPrefs.getBoolean("dia08", false)};
        boolean[] mi09 = {sportPrefs.getBoolean("dia09", false)};
        boolean[] mi10 = {sportPrefs.getBoolean("dia10", false)};
        boolean[] mi11 = {sportPrefs.getBoolean("dia11", false)};
        boolean[] mi12 = {sportPrefs.getBoolean("dia12", false)};
        boolean[] mi13 = {sportPrefs.getBoolean("dia13", false)};
        boolean[] mi14 = {sportPrefs.getBoolean("dia14", false)};
        boolean[] mi15 = {sportPrefs.getBoolean("dia15", false)};
        boolean[] mi16 = {sportPrefs.getBoolean("dia16", false)};
        boolean[] mi17 = {sportPrefs.getBoolean("dia17", false)};
        boolean[] mi18 = {sportPrefs.getBoolean("dia18", false)};
        boolean[] mi19 = {sportPrefs.getBoolean("dia19", false)};
        boolean[] mi20 = {sportPrefs.getBoolean("dia20", false)};
        boolean[] mi21 = {sportPrefs.getBoolean("dia21", false)};
        boolean[] mi22 = {sportPrefs.getBoolean("dia22", false)};
        boolean[] mi23 = {sportPrefs.getBoolean("dia23", false)};
        boolean[] mi24 = {sportPrefs.getBoolean("dia24", false)};
        boolean[] mi25 = {sportPrefs.getBoolean("dia25", false)};
        boolean[] mi26 = {sportPrefs.getBoolean("dia26", false)};
        boolean[] mi27 = {sportPrefs.getBoolean("dia27", false)};
        boolean[] mi28 = {sportPrefs.getBoolean("dia28", false)};

        // Datos del ejercicio del primer día activo del plan
        if (mi01[0]){
            // Each branch copies the same six values, but the field names differ between Dia
            // classes, so another class needs its own branch with its own names; the first true
            // flag wins and any later true flags are ignored.
            introVoice = Dia01.exerciseTitle1;
            title = Dia01.exerciseTitle2;
            description = Dia01.exerciseDesc2;
            gifUrl = Dia01.exerciseGif2;
            videoUrl = Dia01.exerciseVideo2;
            pauseSeconds = Dia01.restSeconds;
        }else if (mi02[0]){
            introVoice = Dia02.title01;
            title = Dia02.title02;
            description = Dia02.desc02;
            gifUrl = Dia02.gif02;
            videoUrl = Dia02.video02;
            pauseSeconds = Dia02.restSecs;
        } else if (mi03[0]){
            introVoice = Dia03.title01;
            title = Dia03.title02;
            description = Dia03.desc02;
            gifUrl = Dia03.gif02;
            videoUrl = Dia03.video02;
            pauseSeconds = Dia03.restSeconds;
        } else if (mi04[0]){
            introVoice = Dia04.Exercise1Title;
            title = Dia04.Exercise2Title;
            description = Dia04.Exercise2Desc;
            gifUrl = Dia04.Exercise2Gif;
            videoUrl = Dia04.Exercise2Video;
            pauseSeconds = Dia04.restSeconds;
        } else if (mi05[0]){
            introVoice = Dia05.exerciseTitle1;
            title = Dia05.exerciseTitle2;
            description = Dia05.exerciseDesc2;
            gifUrl = Dia05.exerciseGif2;
            videoUrl = Dia05.exerciseVideo2;
            pauseSeconds = Dia05.restSeconds;
        }else if (mi06[0]){
            introVoice = Dia06.titleEx1;
            title = Dia06.titleEx2;
            description = Dia06.descEx2;
            gifUrl = Dia06.gifEx2;
            videoUrl = Dia06.videoEx2;
            pauseSeconds = Dia06.restSeconds;
        }else if (mi07[0]){
            introVoice = Dia07.exercise1Title;
            title = Dia07.exercise2Title;
            description = Dia07.exercise2Desc;
            gifUrl = Dia07.exercise2Gif;
            videoUrl = Dia07.exercise2Video;
            pauseSeconds = Dia07.restSeconds;
        } else if (mi08[0]){
            introVoice = Dia08.title01;
            title = Dia08.title02;
            description = Dia08.desc02;
            gifUrl = Dia08.gif02;
            videoUrl = Dia08.video02;
            pauseSeconds = Dia08.restSeconds;
        } else if (mi09[0]){
            introVoice = Dia09.exerciseTitle01;
            title = Dia09.exerciseTitle02;
            description =  Dia09.exerciseDesc02;
            gifUrl = Dia09.exerciseGif02;
            videoUrl = Dia09.exerciseVideo02;
            pauseSeconds = Dia09.restSeconds;
        } else if (mi10[0]){
            introVoice = Dia10.exercise1Title;
            title = Dia10.exercise2Title;
            description = Dia10.exercise2Desc;
            gifUrl = Dia10.exercise2Gif;
            videoUrl = Dia10.exercise2Video;
            pauseSeconds = Dia10.restSecs;
        } else if (mi11[0]){
            introVoice = Dia11.exercise01Title;
            title = Dia11.exercise02Title;
            description = Dia11.exercise02Desc;
            gifUrl = Dia11.exercise02Gif;
            videoUrl = Dia11.exercise02Video;
            pauseSeconds = Dia11.restSecs;
        } else if (mi12[0]){
            introVoice = Dia12.exerciseTitle1;
            title = Dia12.exerciseTitle2;
            description = Dia12.exerciseDesc2;
            gifUrl = Dia12.exerciseGif2;
            videoUrl = Dia12.exerciseVideo2;
            pauseSeconds = Dia12.restSecs;
        }else if (mi13[0]){
            introVoice = Dia13.exerciseTitle1;
            title = Dia13.exerciseTitle2;
            description = Dia13.exerciseDesc2;
            gifUrl = Dia13.exerciseGif2;
            videoUrl = Dia13.exerciseVideo2;
            pauseSeconds = Dia13.restSeconds;
        }else if (mi14[0]){
            introVoice =  Dia14.title1;
            title = Dia14.title2;
            description = Dia14.desc2;
            gifUrl = Dia14.gif2;
            videoUrl = Dia14.video2;
            pauseSeconds = Dia14.secondsRest;
        }else if (mi15[0]){
            introVoice = Dia15.exerciseTitle1;
            title = Dia15.exerciseTitle2;
            description = Dia15.exerciseDesc2;
            gifUrl = Dia15.exerciseGif2;
            videoUrl = Dia15.exerciseVideo2;
            pauseSeconds = Dia15.restSeconds;
        }else if (mi16[0]){
            introVoice =  Dia16.title1;
            title = Dia16.title2;
            description = Dia16.desc2;
            gifUrl = Dia16.gif2;
            videoUrl = Dia16.video2;
            pauseSeconds = Dia16.restSecs;
        } else if (mi17[0]){
            introVoice = Dia17.exercise1Title;
            title = Dia17.exercise2Title;
            description = Dia17.exercise2Desc;
            gifUrl = Dia17.exercise2Gif;
            videoUrl = Dia17.exercise2Video;
            pauseSeconds = Dia17.restSeconds;
        } else if (mi18[0]){
            introVoice = Dia18.exerciseTitle01;
            title = Dia18.exerciseTitle02;
            description = Dia18.exerciseDesc02;
            gifUrl = Dia18.exerciseGif02;
            videoUrl = Dia18.exerciseVideo02;
            pauseSeconds = Dia18.restSeconds;
        } else if (mi19[0]){
            introVoice = Dia19.exerciseTitle1;
            title = Dia19.exerciseTitle2;
            description = Dia19.exerciseDesc2;
            gifUrl = Dia19.exerciseGif2;
            videoUrl = Dia19.exerciseVideo2;
            pauseSeconds = Dia19.restSeconds;
        }else if (mi20[0]){
            introVoice = Dia20.title01;
            title = Dia20.title02;
            description = Dia20.desc02;
            gifUrl = Dia20.gifUrl02;
            videoUrl = Dia20.videoUrl02;
            pauseSeconds = Dia20.restSeconds;
        } else if (mi21[0]){
            introVoice = Dia21.ex01Title;
            title = Dia21.ex02Title;
            description = Dia21.ex02Description;
            gifUrl = Dia21.ex02GifUrl;
            videoUrl = Dia21.ex02VideoUrl;
            pauseSeconds = Dia21.restSeconds;
        }else if (mi22[0]){
            introVoice = Dia22.title01;
            title = Dia22.title02;
            description = Dia22.desc02;
            gifUrl = Dia22.gif02;
            videoUrl = Dia22.video02;
            pauseSeconds = Dia22.restSeconds;
        }else if (mi23[0]){
            introVoice = Dia23.exerciseTitle01;
            title = Dia23.exerciseTitle02;
            description = Dia23.exerciseDesc02;
            gifUrl = Dia23.gifUrl02;
            videoUrl = Dia23.videoUrl02;
            pauseSeconds = Dia23.restSecs;
        }else if (mi24[0]){
            introVoice = Dia24.exercise1Title;
            title = Dia24.exercise2Title;
            description = Dia24.exercise2Desc;
            gifUrl = Dia24.exercise2Gif;
            videoUrl = Dia24.exercise2Video;
            pauseSeconds = Dia24.secondsRest;
        }else if (mi25[0]){
            introVoice = Dia25.exerciseTitle1;
            title = Dia25.exerciseTitle2;
            description = Dia25.exerciseDesc2;
            gifUrl = Dia25.exerciseGif2;
            videoUrl = Dia25.exerciseVideo2;
            pauseSeconds = Dia25.restSeconds;
        }else if (mi26[0]){
            introVoice = Dia26.exerciseTitle01;
            title = Dia26.exerciseTitle02;
            description = Dia26.exerciseDesc02;
            gifUrl = Dia26.exerciseGif02;
            videoUrl = Dia26.exerciseVideo02;
            pauseSeconds = Dia26.restSeconds;
        }else if (mi27[0]){
            introVoice = Dia27.exerciseTitle1;
            title = Dia27.exerciseTitle2;
            description = Dia27.exerciseDesc2;
            gifUrl = Dia27.exerciseGif2;
            videoUrl = Dia27.exerciseVideo2;
            pauseSeconds = Dia27.restSeconds;
        }else if (mi28[0]){
            introVoice = Dia28.exerciseTitle1;
            title = Dia28.exerciseTitle2;
            description = Dia28.exerciseDesc2;
            gifUrl = Dia28.exerciseGif2;
            videoUrl = Dia28.exerciseVideo2;
            pauseSeconds = Dia28.restSeconds;
        }

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView; the pause, resume
        // and lifecycle handlers call stopAnimation and startAnimation on this same view.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer2;
        ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with the dark red from resources.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),  R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // 400 / 4 gives a height of 100; LayoutParams sizes are in pixels, not dp.
        layoutParams.height = 400/4;
        // Abre el detalle del ejercicio
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details sets paused, so the countdown cancels on its next tick and the user
        // must press continue after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // The extra keys "titulo", "desc", "gif" and "video" are the names DetailActCls
                // has to read the values by.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Default preferences hold the user switches: "voz" for spoken prompts and "pito" for the
        // end beep, both treated as on when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, a pauseSeconds of "30" gives totalSeconds 30, a starting value i of 30000
        // and a first displayed count of 30.
        totalSeconds = Integer.parseInt(pauseSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so that it drains in the opposite direction as
        // progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());
        // Start length for the first timer, totalSeconds times 1000, matching the l / 1000 seconds
        // shown on each tick.
        final long i = totalSeconds * 1000;
        //Botón Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, stops the GIF and may speak a prompt; the timer is cancelled
        // by its own next onTick, and remainingMillis keeps the last value recorded before that.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String textLong;
                    textLong = getResources().getString(R.string.sn_pause);
                    voice.speak(textLong);}
            }
        });

        // Botón atrás
        ImageView atras = view.findViewById(R.id.left);
        // Setting both flags before navigating keeps the old timer from moving on to
        // ExerciseFragment6 after ExerciseFragment has been shown.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(introVoice);
                }
                openFragment(new ExerciseFragment());

            }
        });

        // Botón Siguiente
        ImageView adelante = view.findViewById(R.id.right);
        // Ends the rest early: it speaks the upcoming title and goes to ExerciseFragment6, the
        // same target the timer reaches when it runs out.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                openFragment(new ExerciseFragment6());
            }
        });

        //Botón continuar (reanudar)
        ImageView continua = view.findViewById(R.id.continuar);
        // Continue clears both flags and replaces the timer.
        continua.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String textLong;
                    textLong = getResources().getString(R.string.sn_weiter);
                    voice.speak(textLong);}
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Cancelling here matters when continue is pressed while the old timer is still
                // running: its flags are clear then, so it would keep ticking alongside the new
                // one and both would update the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis with the same tick handling as the first timer, but
                // on finish it only navigates, without the beep, the spoken title or emptying the
                // bar.
                timer = new TickCountdownTimer(remainingMillis, 10 * 10) {
                    @Override
                    public void onTick(long l) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(l / 1000));
                            // progress is the remaining share in hundredths: with totalSeconds 30,
                            // l = 15000 gives 15000 / 300 = 50, and l = 30000 gives 100.
                            int progress = (int) (l/(totalSeconds*10));
                            progressBar.setProgress(progress);
                            // Recording l here is what lets the continue button resume where the
                            // countdown stopped, to within one tick interval.
                            remainingMillis = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not navigate, since the user has already
                        // moved on or asked to wait.
                        if (paused || skipped) {
                            return;
                        }
                        openFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        // Cancels a timer left from an earlier view of this same instance, so only one countdown
        // drives the views.
        if (timer != null) {
            timer.cancel();
        }
        // Uses the same tick step of 10 * 10 as the resume timer; each tick shows l / 1000 as
        // whole seconds, so 29999 is shown as 29.
        timer = new TickCountdownTimer(i, 10 * 10) {
            @Override
            public void onTick(long l) {
                // Cancelling from inside onTick is how pause and skip take effect, so until the
                // next tick arrives the timer keeps running.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(l / 1000));
                    int progress = (int) (l/(totalSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = l;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The beep and the spoken title follow the "pito" and "voz" switches, then the bar
                // is emptied before the exercise screen replaces this one.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment6());
            }
        };
        timer.start();
        return view;
    }

    /**
     * Leaving the screen counts as a pause, so the timer cancels on its next tick; onStart
     * restarts only the GIF, not the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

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
     * Used by the back, next and both finish paths; it replaces whatever fragment sits in
     * R.id.content_main, and the transaction is committed without being added to the back stack.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
