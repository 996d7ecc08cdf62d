/*
 * Runs the timed rest screen of a 28-day plan, between two exercises. onCreateView reads the day
 * flags from the EstPlan1 preferences and takes the texts, GIF, video link and rest length of the
 * first day whose flag is true. It then fills the layout and starts a countdown whose ticks update
 * the number and the progress bar. When the countdown finishes, or the right arrow is pressed, the
 * fragment is replaced with ExerciseFragment7; the left arrow goes to ExerciseFragment instead.
 * All click handlers and timer callbacks share the interrupted and navigating flags: setting
 * either makes the next tick cancel the timer, and the continue button clears both and starts a
 * new timer from remainingMillis.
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise18.ExerciseFragment;
import app.exercise18.ExerciseFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Holds one rest screen; the fields below are written in onCreateView and read later by the click
 * handlers and timer callbacks created there.
 */
public class ExercisePauseFragment5 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from durationSeconds; used both for the first timer's
     * length and as the divisor in every progress calculation.
     */
    private int pauseSeconds;
    private GifImageView gifView;
    /**
     * Content of the chosen day: title, description, gifUrl and videoUrl come from the day class's
     * fields with suffix 2 or 02, while leftSpeechText comes from its title with suffix 1 or 01.
     */
    String title, description, gifUrl, videoUrl,leftSpeechText;
    /**
     * Rest length as text. Being public and static, it is shared by every instance and keeps the
     * value chosen by the most recent onCreateView until another one overwrites it.
     */
    public static String durationSeconds;
    /**
     * Default preferences: the voz key gates every speak call and the pito key gates AlertSound,
     * both treated as true when absent.
     */
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView timerText;
   /**
    * Created and initialised in onCreateView; every handler speaks through it, so nothing may call
    * it before that method has run.
    */
   private SpeechHelper voiceSpeaker = null;
    // Estados para controlar la pausa
    private boolean interrupted = false; // Indica si el temporizador fue interrumpido
    /**
     * Current countdown; each time the continue button builds a replacement, the previous timer is
     * cancelled first.
     */
    private TickCountdownTimer timer;
    /**
     * Last millisUntilFinished seen by an uninterrupted tick; starts at zero and becomes the
     * length of the timer started by the continue button. Ticks come every 100 ms, so it can trail
     * the real remaining time by up to one interval.
     */
    private long remainingMillis = 0; // Almacena el tiempo restante
    /**
     * Set by the left and right arrows so that any later tick or finish of the old timer does
     * nothing; only the continue button clears it.
     */
    private boolean navigating = false; // Variable para controlar si se está navegando a otro fragmento


    /**
     * Builds the whole screen and starts the first countdown; every listener and timer created
     * here captures this instance's fields, not copies of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Configuración inicial
        final SharedPreferences pref = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Each flag is read once here and not changed later in this method. dia01 defaults to
        // true, so the first branch below is taken unless that key is stored as false.
        boolean[] isDay1Completed = {pref.getBoolean("dia01", true)};  // El primer día está desbloqueado
        boolean[] isDay2Completed = {pref.getBoolean("dia02", false)};  // El segundo día está bloqueado inicialmente
        boolean[] isDay3Completed = {pref.getBoolean("dia03", false)};  // El tercer día está bloqueado inicialmente
        boolean[] isDay4Completed = {pref.getBoolean("dia04", false)};  // El cuarto día está bloqueado inicialmente
        boolean[] isDay5Completed = {pref.getBoolean("dia05", false)};  // El quinto día está bloqueado inicialmente
        boolean[] isDay6Completed = {pref.getBoolean("dia06", false)};  // El sexto día está bloqueado inicialmente
        boolean[] isDay7Completed = {pref.getBoolean("dia07", false)};  // El séptimo día está bloqueado inicialmente
        boolean[] isDay8Completed = {pref.getBoolean("dia08", false)};  // El octavo día está bloqueado inicialmente
        boolean[] isDay9Completed = {pref.getBoolean("dia09", false)};  // El noveno día está bloqueado inicialmente
        boolean[] isDay10Completed = {pref.getBoolean("dia10", false)}; // El décimo día está bloqueado inicialmente
        boolean[] isDay11Completed = {pref.getBoolean("dia11", false)}; // El décimo primer día está bloqueado inicialmente
        boolean[] isDay12Completed = {pref.getBoolean("dia12", false)}; // El décimo segundo día está bloqueado inicialmente
        boolean[] isDay13Completed = {pref.getBoolean("dia13", false)}; // El décimo tercer día está bloqueado inicialmente
        boolean[] isDay14Completed = {pref.getBoolean("dia14", false)}; // El décimo cuarto día está bloqueado inicialmente
        boolean[] isDay15Completed = {pref.getBoolean("dia15", false)}; // El décimo cinco día está bloqueado inicialmente
        boolean[] isDay16Completed = {pref.getBoolean("dia16", false)}; // El decimo seis día está bloqueado inicialmente
        boolean[] isDay17Completed = {pref.getBoolean("dia17", false)}; // El decimo siete día está bloqueado inicialmente
        boolean[] isDay18Completed = {pref.getBoolean("dia18", false)}; // El decimo ocho día está bloqueado inicialmente
        boolean[] isDay19Completed = {pref.getBoolean("dia19", false)}; // El decimo nueve día está bloqueado inicialmente
        boolean[] isDay20Completed = {pref.getBoolean("dia20", false)};
        boolean[] isDay21Completed = {pref.getBoolean("dia21", false)};
        boolean[] isDay22Completed = {pref.getBoolean("dia22", false)};
        boolean[] isDay23Completed = {pref.getBoolean("dia23", false)}; // El veinte tercer día está bloqueado inicialmente
        boolean[] isDay24Completed = {pref.getBoolean("dia24", false)};
        boolean[] isDay25Completed = {pref.getBoolean("dia25", false)};
        boolean[] isDay26Completed = {pref.getBoolean("dia26", false)};
        boolean[] isDay27Completed = {pref.getBoolean("dia27", false)};
        boolean[] isDay28Completed = {pref.getBoolean("dia28", false)};


        // Picks the first day whose flag is true, checking day 1 through day 28, and ignores any
        // later true flags. Example: dia01 false, dia02 false, dia03 true selects Dia03. If no
        // flag is true, the instance fields stay null and durationSeconds keeps whatever value it
        // last held.
        if (isDay1Completed[0]) {
            title = Dia01.exerciseTitle2;
            description = Dia01.exerciseDesc2;
            gifUrl = Dia01.exerciseGif2;
            videoUrl = Dia01.exerciseVideo2;
            leftSpeechText=Dia01.exerciseTitle1;
            // The rest length arrives as a string and is only parsed further down, so every day's
            // value must be a plain decimal integer.
            durationSeconds = Dia01.secsRest;
        } else if (isDay2Completed[0]) {
            title = Dia02.title02;
            description = Dia02.desc02;
            gifUrl = Dia02.gif02;
            videoUrl = Dia02.video02;
            leftSpeechText=Dia02.title01;
            durationSeconds = Dia02.restSeconds;
        } else if (isDay3Completed[0]) {
            title = Dia03.title02;
            description = Dia03.desc02;
            gifUrl = Dia03.gif02;
            videoUrl = Dia03.video02;
            leftSpeechText=Dia03.title01;
            durationSeconds = Dia03.restSeconds;
        } else if (isDay4Completed[0]) {
            title = Dia04.title02;
            description = Dia04.desc02;
            gifUrl = Dia04.gif02;
            videoUrl = Dia04.video02;
            leftSpeechText=Dia04.title01;
            durationSeconds = Dia04.restSeconds;
        } else if (isDay5Completed[0]) {
            title = Dia05.title02;
            description = Dia05.desc02;
            gifUrl = Dia05.gif02;
            videoUrl = Dia05.video02;
            leftSpeechText=Dia05.title01;
            durationSeconds = Dia05.restSeconds;
        } else if (isDay6Completed[0]) {
            title = Dia06.exerciseTitle02;
            description = Dia06.exerciseDesc02;
            gifUrl = Dia06.gifUrl02;
            videoUrl = Dia06.videoUrl02;
            leftSpeechText=Dia06.exerciseTitle01;
            durationSeconds = Dia06.restSeconds;
        }else if (isDay7Completed[0]) {
            title = Dia07.title02;
            description = Dia07.desc02;
            gifUrl = Dia07.gif02;
            videoUrl = Dia07.video02;
            leftSpeechText=Dia07.title01;
            durationSeconds = Dia07.restSeconds;
        }else if (isDay8Completed[0]) {
            title = Dia08.title02;
            description = Dia08.desc02;
            gifUrl = Dia08.gif02;
            videoUrl = Dia08.video02;
            leftSpeechText=Dia08.title01;
            durationSeconds = Dia08.restSeconds;
        }else if (isDay9Completed[0]) {
            // The day classes use different field names (title02, exerciseTitle2, exercise2Title,
            // titulo02; restSecs, restSeconds, timeRest, durationRest), so each branch has to be
            // checked by hand when a day class changes.
            title = Dia09.title02;
            description = Dia09.desc02;
            gifUrl = Dia09.gifUrl02;
            videoUrl = Dia09.videoUrl02;
            leftSpeechText=Dia09.title01;
            durationSeconds = Dia09.restSecs;
        }else if (isDay10Completed[0]) {
            title = Dia10.title02;
            description = Dia10.description02;
            gifUrl = Dia10.gifUrl02;
            videoUrl = Dia10.videoUrl02;
            leftSpeechText=Dia10.title01;
            durationSeconds = Dia10.restSeconds;
        }else if (isDay11Completed[0]) {
            title = Dia11.exercise2Title;
            description = Dia11.exercise2Desc;
            gifUrl = Dia11.exercise2Gif;
            videoUrl = Dia11.exercise2Video;
            leftSpeechText=Dia11.exercise1Title;
            durationSeconds = Dia11.restSeconds;
        }else if (isDay12Completed[0]) {
            title = Dia12.exerciseTitle2;
            description = Dia12.exerciseDesc2;
            gifUrl = Dia12.exerciseGif2;
            videoUrl = Dia12.exerciseVideo2;
            leftSpeechText=Dia12.exerciseTitle1;
            durationSeconds = Dia12.restSeconds;
        }else if (isDay13Completed[0]) {
            title = Dia13.exerciseTitle2;
            description = Dia13.exerciseDesc2;
            gifUrl = Dia13.exerciseGif2;
            videoUrl = Dia13.exerciseVideo2;
            leftSpeechText=Dia13.exerciseTitle1;
            durationSeconds = Dia13.restSeconds;
        }else if (isDay14Completed[0]) {
            title = Dia14.title02;
            description = Dia14.desc02;
            gifUrl = Dia14.gifUrl02;
            videoUrl = Dia14.video02;
            leftSpeechText=Dia14.title01;
            durationSeconds = Dia14.restSeconds;
        }
        else if (isDay15Completed[0]) {
            title = Dia15.title2;
            description = Dia15.desc2;
            gifUrl = Dia15.gifUrl2;
            videoUrl = Dia15.videoUrl2;
            leftSpeechText=Dia15.title1;
            durationSeconds = Dia15.restSeconds;
        }
        else if (isDay16Completed[0]) {
            title = Dia16.exerciseTitle02;
            description = Dia16.exerciseDesc02;
            gifUrl = Dia16.exerciseGif02;
            videoUrl = Dia16.exerciseVideo02;
            leftSpeechText=Dia16.exerciseTitle01;
            durationSeconds = Dia16.restSecs;
        }
        else if (isDay17Completed[0]) {
            title = Dia17.exercise2Title;
            description = Dia17.exercise2Desc;
            gifUrl = Dia17.exercise2Gif;
            videoUrl = Dia17.exercise2Video;
            leftSpeechText=Dia17.exercise1Title;
            durationSeconds = Dia17.restSeconds;
        }
        else if (isDay18Completed[0]) {
            title = Dia18.exerciseTitle2;
            description = Dia18.exerciseDesc2;
            gifUrl = Dia18.exerciseGifUrl2;
            videoUrl = Dia18.exerciseVideoUrl2;
            leftSpeechText=Dia18.exerciseTitle1;
            durationSeconds = Dia18.restSeconds;
        }
        else if (isDay19Completed[0]) {
            title = Dia19.exerciseTitle2;
            description = Dia19.exerciseDesc2;
            gifUrl = Dia19.exerciseGif2;
            videoUrl = Dia19.exerciseVideo2;
            leftSpeechText=Dia19.exerciseTitle1;
            durationSeconds = Dia19.restSeconds;
        }
        else if (isDay20Completed[0]) {
            title = Dia20.exerciseTitle2;
            description = Dia20.exerciseDesc2;
            gifUrl = Dia20.exerciseGif2;
            videoUrl = Dia20.exerciseVideo2;
            leftSpeechText=Dia20.exerciseTitle1;
            durationSeconds = Dia20.restSeconds;
        }   else if (isDay21Completed[0]) {
            title = Dia21.title02;
            description = Dia21.description02;
            gifUrl = Dia21.gif02;
            videoUrl = Dia21.video02;
            leftSpeechText=Dia21.title01;
            durationSeconds = Dia21.restSeconds;
        }
        else if (isDay22Completed[0]) {
            title = Dia22.exerciseTitle2;
            description = Dia22.exerciseDesc2;
            gifUrl = Dia22.exerciseGifUrl2;
            videoUrl = Dia22.exerciseVideoUrl2;
            leftSpeechText=Dia22.exerciseTitle1;
            durationSeconds = Dia22.restSeconds;
        }

        else if (isDay23Completed[0]) {
            title = Dia23.exerciseTitle02;
            description = Dia23.exerciseDesc02;
            gifUrl = Dia23.gifUrl02;
            videoUrl = Dia23.videoUrl02;
            leftSpeechText=Dia23.exerciseTitle01;
            durationSeconds = Dia23.restSecs;
        }
        else if (isDay24Completed[0]) {
            title = Dia24.exercise2Title;
            description = Dia24.exercise2Desc;
            gifUrl = Dia24.exercise2Gif;
            videoUrl = Dia24.exercise2Video;
            leftSpeechText=Dia24.exercise1Title;
            durationSeconds = Dia24.restSeconds;
        }
        else if (isDay25Completed[0]) {
            title = Dia25.exerciseTitle02;
            description = Dia25.exerciseDesc02;
            gifUrl = Dia25.exerciseGif02;
            videoUrl = Dia25.exerciseVideo02;
            leftSpeechText=Dia25.exerciseTitle01;
            durationSeconds = Dia25.restSeconds;
        }
        else if (isDay26Completed[0]) {
            title = Dia26.title2;
            description = Dia26.desc2;
            gifUrl = Dia26.gifUrl2;
            videoUrl = Dia26.videoUrl2;
            leftSpeechText=Dia26.title1;
            // Dia26 stores its rest length under timeRest, unlike most other days.
            durationSeconds = Dia26.timeRest;
        }
        else if (isDay27Completed[0]) {
            title = Dia27.titulo02;
            description = Dia27.desc02;
            gifUrl = Dia27.gif02;
            videoUrl = Dia27.video02;
            leftSpeechText=Dia27.titulo01;
            // Dia27 uses titulo01/titulo02 and durationRest where other days use title or exercise
            // names.
            durationSeconds = Dia27.durationRest;
        }
        else if (isDay28Completed[0]) {
            title = Dia28.exerciseTitle2;
            description = Dia28.exerciseDesc2;
            gifUrl = Dia28.exerciseGif2;
            videoUrl = Dia28.exerciseVideo2;
            leftSpeechText=Dia28.exerciseTitle1;
            durationSeconds = Dia28.restSeconds;
        }

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF link into gifView asynchronously, and the request is tied to this
        // fragment's lifecycle through Glide.with(this fragment).
        Glide.with(ExercisePauseFragment5.this).load(gifUrl).into(gifView);

        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with color_rojo_dark; SRC_IN keeps the icon's shape and replaces its
        // colours.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // Height in pixels, written into the view's existing LayoutParams object rather than into
        // a new one.
        layoutParams.height = 100; // Configura el alto según tus necesidades

       // Final copies taken after the day chain, so the info handler always sends the values
       // chosen here even if the fields are reassigned later.
       final String titleText = title;
       final String descText = description;
       final String gifLink = gifUrl;
        final String videoLink = videoUrl;


        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and sets interrupted, so the next tick cancels the countdown; only
                // the continue button restarts it after the detail screen is closed.
                gifView.stopAnimation();
                interrupted = true;
                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent myIntent1 = new Intent(getContext(), DetailActCls.class);
                myIntent1.putExtra("titulo",titleText);
                myIntent1.putExtra("desc",descText);
                myIntent1.putExtra("gif", gifLink);
                myIntent1.putExtra("video", videoLink);
                startActivity(myIntent1);


            }
        });

        TextView textViewPausa = root.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationSeconds is null or not a decimal integer, which
        // ends onCreateView before any timer exists.
        pauseSeconds = Integer.parseInt(durationSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its falling progress empties from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);

        // Inicializar la voz
        voiceSpeaker = new SpeechHelper();
        // The speech helper needs a context before any handler below can call speak.
        voiceSpeaker.init(getContext());

        // The int product is computed before widening to long; for example, a 30-second rest gives
        // 30000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView imageViewPausa = root.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF and sets interrupted. The running timer cancels
                // itself on its next tick, about 100 ms later, and remainingMillis keeps the value
                // from the last tick before that.
                gifView.stopAnimation();
                interrupted = true;
                // sn_pause is spoken only when voz is on; the countdown stops either way.
                if (prefs.getBoolean("voz", true)) {
                    final String textSN = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textSN);
                }
            }
        });

        ImageView imageViewLeft = root.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer's next tick
                // cancels it and its onFinish cannot replace the fragment that follows.
                interrupted = true;
                navigating = true;
                // Control de mensaje de voz según preferencias
                if (prefs.getBoolean("voz", true)) {
                    // Speaks leftSpeechText, the chosen day's title with suffix 1 or 01.
                    final String textSN = leftSpeechText;
                    voiceSpeaker.speak(textSN); // Habla el texto
                }
                // Navegar a otro fragmento
                replaceFragment(new ExerciseFragment());
            }
        });

        ImageView imageViewRight = root.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left arrow, but speaks the current title and goes to
                // ExerciseFragment7, the same destination as a finished countdown.
                interrupted = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    final String textSN = title;
                    voiceSpeaker.speak(textSN);
                }
                // Navega al siguiente ejercicio
                replaceFragment(new ExerciseFragment7());
            }
        });

        ImageView imageViewContinuar = root.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: both flags are cleared before the new timer starts, otherwise its
                // first tick would cancel it straight away.
                if (prefs.getBoolean("voz", true)) {
                    final String textSN = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(textSN);
                }
                gifView.startAnimation();
                interrupted = false;
                navigating = false;

                // Continúa el temporizador a partir del tiempo restante
                if (timer != null) {
                    // Cancels the previous timer so that two timers cannot update the same views
                    // or both replace the fragment.
                    timer.cancel();
                }
                // The new timer lasts remainingMillis. Example: paused when the last tick saw
                // 12400 ms, it restarts from 12400 and shows 12. If no tick ran before the first
                // continue press, remainingMillis is still zero.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress stays relative to the full rest (pauseSeconds), not to
                            // remainingMillis, so a resumed bar goes on from where it stopped.
                            // Example: pauseSeconds 30 and 12400 ms left give 12400 / 300 = 41.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no alert, speaks nothing and
                    // does not reset the bar before moving to ExerciseFragment7.
                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment7());
                    }
                };
                timer.start();
            }
        });

        // Covers a view recreated on the same instance, where an earlier timer would still be held
        // in the field.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest, ticking every 100 ms.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    // Si el temporizador fue pausado o navegando, cancelamos la cuenta regresiva
                    cancel();
                } else {
                    // Shows whole seconds left, truncated: 2999 ms shows 2, so the display reads 0
                    // during the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining: millis / (pauseSeconds * 10) equals millis * 100 /
                    // (pauseSeconds * 1000). Example: a 30 s rest with 15000 ms left gives 50.
                    // This relies on pauseSeconds being above zero.
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A paused or navigating screen never moves on by itself; the continue button or
                // an arrow must act instead.
                if (interrupted || navigating) {
                    return;
                }
                // The alert, the spoken title and the bar reset happen only on this natural end,
                // in the order sound, speech, reset, then fragment replacement.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    final String MENSAJE = title;
                    voiceSpeaker.speak(MENSAJE);
                }
                progressBar.setProgress(0);
                // Moves on without a back stack entry, since replaceFragment adds none.
                replaceFragment(new ExerciseFragment7());
            }
        };
        timer.start();

        return root;
    }



    /**
     * Also sets interrupted, so a timer running when the fragment pauses cancels on its next tick
     * and stays stopped after onResume until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF al pausar la actividad o el fragmento
        gifView.stopAnimation();
        interrupted = true;
    }

    @Override
    public void onResume() {
        // Restarts only the GIF; the countdown is not resumed here.
        super.onResume();
        // Reanuda la animación del GIF al regresar a la actividad o el fragmento
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF again; interrupted was already set in onPause, which the framework calls
        // before onStop.
        super.onStop();
        // Detiene la animación del GIF al detener completamente la actividad o el fragmento
        gifView.stopAnimation();

    }

    /**
     * Swaps the given fragment into content_main through the parent fragment manager, without a
     * back stack entry. commit schedules the change instead of applying it at once, so the flags
     * set just before each call are what keep this fragment's callbacks from acting again in
     * between.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
