/*
 * Shows the rest screen between two exercises of a day's workout. It picks the current day from a
 * preferences file, loads that day's upcoming exercise (title, GIF, description, video) and the
 * previous exercise's title, then counts down that day's rest length. Ticks every 100 ms update a
 * text, a progress bar and remainingMillis. The shared isPaused and wasNavigated flags, set by the
 * buttons and by onPause, make the running timer cancel itself on its next tick. The continue
 * button builds a new timer from remainingMillis, while the arrow buttons and the end of the
 * countdown swap this fragment out through replaceFragment.
 */
package app.pause11;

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

import app.exercise27.ExerciseFragment4;
import app.exercise27.ExerciseTimerFragment;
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

public class PauseFragment extends Fragment {

    /**
     * Static, so the last chosen rest length outlives this instance and is shared by every
     * PauseFragment. When no day branch below matches, the value from an earlier run is reused. It
     * must hold a plain decimal integer string for Integer.parseInt further down.
     */
    public static String pauseDuration;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full rest length in whole seconds, parsed from pauseDuration. Both timers divide by it to
     * turn the remaining milliseconds into a progress value, so it must be greater than zero.
     */
    private int pauseSeconds;
    /**
     * previousTitle is spoken by the left arrow. title is displayed, spoken by the right arrow and
     * at the end of the countdown, and sent with description, gifUrl and videoUrl to the detail
     * screen.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info icon, both arrows and onPause; only the continue button
     * clears it. While it is true, any running timer cancels itself at its next tick and its
     * onFinish does nothing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons just before they replace this fragment, so a countdown that is
     * still running cannot also trigger its own automatic switch.
     */
    private boolean wasNavigated = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, so it trails the true remainder by at
     * most one 100 ms tick. The continue button restarts from it; it stays 0 until the first tick
     * has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags come from the private "EstPlan3" preferences. "dia01" defaults to true and
        // every other key to false, so with nothing stored, day 1 is used. Each one-element array
        // holds a single value that is read once in the chain below.
        SharedPreferences prefs1 = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        boolean[] seleDia01 = {prefs1.getBoolean("dia01", true)};
        boolean[] seleDia02 = {prefs1.getBoolean("dia02", false)};
        boolean[] seleDia03 = {prefs1.getBoolean("dia03", false)};
        boolean[] seleDia04 = {prefs1.getBoolean("dia04", false)};
        boolean[] seleDia05 = {prefs1.getBoolean("dia05", false)};
        boolean[] seleDia06 = {prefs1.getBoolean("dia06", false)};
        boolean[] seleDia07 = {prefs1.getBoolean("dia07", false)};
        boolean[] seleDia08 = {prefs1.getBoolean("dia08", false)};
        boolean[] seleDia09 = {prefs1.getBoolean("dia09", false)};
        boolean[] seleDia10 = {prefs1.getBoolean("dia10", false)};
        boolean[] seleDia11 = {prefs1.getBoolean("dia11", false)};
        boolean[] seleDia12 = {prefs1.getBoolean("dia12", false)};
        boolean[] seleDia13 = {prefs1.getBoolean("dia13", false)};
        boolean[] seleDia14 = {prefs1.getBoolean("dia14", false)};
        boolean[] seleDia15 = {prefs1.getBoolean("dia15", false)};
        boolean[] seleDia16 = {prefs1.getBoolean("dia16", false)};
        boolean[] seleDia17 = {prefs1.getBoolean("dia17", false)};
        boolean[] seleDia18 = {prefs1.getBoolean("dia18", false)};
        boolean[] seleDia19 = {prefs1.getBoolean("dia19", false)};
        boolean[] seleDia20 = {prefs1.getBoolean("dia20", false)};
        boolean[] seleDia21 = {prefs1.getBoolean("dia21", false)};
        boolean[] seleDia22 = {prefs1.getBoolean("dia22", false)};
        boolean[] seleDia23 = {prefs1.getBoolean("dia23", false)};
        boolean[] seleDia24 = {prefs1.getBoolean("dia24", false)};
        boolean[] seleDia25 = {prefs1.getBoolean("dia25", false)};
        boolean[] seleDia26 = {prefs1.getBoolean("dia26", false)};
        boolean[] seleDia27 = {prefs1.getBoolean("dia27", false)};
        boolean[] seleDia28 = {prefs1.getBoolean("dia28", false)};

        // The chain takes the first day whose flag is true, so the lowest number wins; for
        // example, with dia03 and dia07 both true, Dia03 is used. Each branch copies the day's
        // fields numbered 12 into previousTitle, the fields numbered 13 into title, description,
        // gifUrl and videoUrl, and the day's rest length into pauseDuration. If no flag is true,
        // these fields keep their earlier values, which are null on a new instance.
        if (seleDia01[0]) {
            previousTitle = Dia01.exerciseTitle12;
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            pauseDuration = Dia01.restSeconds;
        } else if (seleDia02[0]) {
            previousTitle = Dia02.title12;
            title = Dia02.title13;
            description = Dia02.desc13;
            gifUrl = Dia02.gif13;
            videoUrl = Dia02.video13;
            pauseDuration = Dia02.secsRest;
        } else if (seleDia03[0]) {
            previousTitle = Dia03.exerciseTitle12;
            title = Dia03.exerciseTitle13;
            description = Dia03.exerciseDesc13;
            gifUrl = Dia03.exerciseGif13;
            videoUrl = Dia03.exerciseVideo13;
            pauseDuration = Dia03.restSeconds;
        } else if (seleDia04[0]) {
            previousTitle = Dia04.exercise12Title;
            title = Dia04.exercise13Title;
            description = Dia04.exercise13Desc;
            gifUrl = Dia04.exercise13Gif;
            videoUrl = Dia04.exercise13Video;
            pauseDuration = Dia04.restSeconds;
        } else if (seleDia05[0]) {
            previousTitle = Dia05.title12;
            title = Dia05.title13;
            description = Dia05.desc13Text;
            gifUrl = Dia05.gif13Url;
            videoUrl = Dia05.video13Url;
            pauseDuration = Dia05.restSeconds;
        } else if (seleDia06[0]) {
            previousTitle = Dia06.exerciseTitle12;
            title = Dia06.exerciseTitle13;
            description = Dia06.exerciseDesc13;
            gifUrl = Dia06.exerciseGifUrl13;
            videoUrl = Dia06.exerciseVideoUrl13;
            pauseDuration = Dia06.restSeconds;
        } else if (seleDia07[0]) {
            previousTitle = Dia07.exerciseTitle12;
            title = Dia07.exerciseTitle13;
            description = Dia07.exerciseDesc13;
            gifUrl = Dia07.exerciseGif13;
            videoUrl = Dia07.exerciseVideo13;
            pauseDuration = Dia07.restSecs;
        } else if (seleDia08[0]) {
            previousTitle = Dia08.title12;
            title = Dia08.title13;
            description = Dia08.description13;
            gifUrl = Dia08.gifName13;
            videoUrl = Dia08.videoName13;
            pauseDuration = Dia08.restTimeRest;
        } else if (seleDia09[0]) {
            previousTitle = Dia09.exercise12Title;
            title = Dia09.exercise13Title;
            description = Dia09.exercise13Desc;
            gifUrl = Dia09.exercise13Gif;
            videoUrl = Dia09.exercise13Video;
            pauseDuration = Dia09.restSeconds;
        } else if (seleDia10[0]) {
            previousTitle = Dia10.title12;
            title = Dia10.title13;
            description = Dia10.desc13;
            gifUrl = Dia10.gif13;
            videoUrl = Dia10.video13;
            pauseDuration = Dia10.restSeconds;
        } else if (seleDia11[0]) {
            previousTitle = Dia11.title12;
            title = Dia11.title13;
            description = Dia11.desc13;
            gifUrl = Dia11.gifPath13;
            videoUrl = Dia11.video13;
            pauseDuration = Dia11.restSeconds;
        } else if (seleDia12[0]) {
            previousTitle = Dia12.exerciseTitle12;
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            pauseDuration = Dia12.restSeconds;
        } else if (seleDia13[0]) {
            previousTitle = Dia13.ex12Title;
            title = Dia13.ex13Title;
            description = Dia13.ex13Desc;
            gifUrl = Dia13.ex13Gif;
            videoUrl = Dia13.ex13Video;
            pauseDuration = Dia13.restSeconds;
        } else if (seleDia14[0]) {
            previousTitle = Dia14.ex12Title;
            title = Dia14.ex13Title;
            description = Dia14.ex13Desc;
            gifUrl = Dia14.ex13Gif;
            videoUrl = Dia14.ex13Video;
            pauseDuration = Dia14.restSeconds;
        } else if (seleDia15[0]) {
            previousTitle = Dia15.title12;
            title = Dia15.title13;
            description = Dia15.desc13;
            gifUrl = Dia15.gif13;
            videoUrl = Dia15.video13;
            pauseDuration = Dia15.restSeconds;
        } else if (seleDia16[0]) {
            previousTitle = Dia16.title12;
            title = Dia16.title13;
            description = Dia16.desc13;
            gifUrl = Dia16.gif13;
            videoUrl = Dia16.video13;
            pauseDuration = Dia16.restSeconds;
        } else if (seleDia17[0]) {
            previousTitle = Dia17.exercise12Title;
            title = Dia17.exercise13Title;
            description = Dia17.exercise13Desc;
            gifUrl = Dia17.exercise13Gif;
            videoUrl = Dia17.exercise13Video;
            pauseDuration = Dia17.restSeconds;
        } else if (seleDia18[0]) {
            previousTitle = Dia18.exercise12Title;
            title = Dia18.exercise13Title;
            description = Dia18.exercise13Desc;
            gifUrl = Dia18.exercise13Gif;
            videoUrl = Dia18.exercise13Video;
            pauseDuration = Dia18.restSeconds;
        } else if (seleDia19[0]) {
            previousTitle = Dia19.title12;
            title = Dia19.title13;
            description = Dia19.desc13;
            gifUrl = Dia19.gifUrl13;
            videoUrl = Dia19.videoKey13;
            pauseDuration = Dia19.restSecs;
        } else if (seleDia20[0]) {
            previousTitle = Dia20.exerciseTitle12;
            title = Dia20.exerciseTitle13;
            description = Dia20.exerciseDesc13;
            gifUrl = Dia20.exerciseGif13;
            videoUrl = Dia20.exerciseVideo13;
            pauseDuration = Dia20.restSeconds;
        } else if (seleDia21[0]) {
            previousTitle = Dia21.exerciseTitle12;
            title = Dia21.exerciseTitle13;
            description = Dia21.exerciseDesc13;
            gifUrl = Dia21.exerciseGif13;
            videoUrl = Dia21.exerciseVideo13;
            pauseDuration = Dia21.restDurationSecs;
        } else if (seleDia22[0]) {
            previousTitle = Dia22.exercise12Title;
            title = Dia22.exercise13Title;
            description = Dia22.exercise13Desc;
            gifUrl = Dia22.exercise13Gif;
            videoUrl = Dia22.exercise13Video;
            pauseDuration = Dia22.restSeconds;
        } else if (seleDia23[0]) {
            previousTitle = Dia23.exercise12Title;
            title = Dia23.exercise13Title;
            description = Dia23.exercise13Description;
            gifUrl = Dia23.exercise13Gif;
            videoUrl = Dia23.exercise13Video;
            pauseDuration = Dia23.restSeconds;
        } else if (seleDia24[0]) {
            previousTitle = Dia24.ex12Title12;
            title = Dia24.ex13Title13;
            description = Dia24.ex13Desc13;
            gifUrl = Dia24.ex13Gif13;
            videoUrl = Dia24.ex13Video13;
            pauseDuration = Dia24.restSeconds1;
        } else if (seleDia25[0]) {
            previousTitle = Dia25.exerciseTitle12;
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            pauseDuration = Dia25.restSeconds;
        } else if (seleDia26[0]) {
            previousTitle = Dia26.exercise12Title;
            title = Dia26.exercise13Title;
            description = Dia26.exercise13Desc;
            gifUrl = Dia26.exercise13Gif;
            videoUrl = Dia26.exercise13Video;
            pauseDuration = Dia26.restSeconds;
        } else if (seleDia27[0]) {
            previousTitle = Dia27.exerciseTitle12;
            title = Dia27.exerciseTitle13;
            description = Dia27.exerciseDesc13;
            gifUrl = Dia27.gifUrl13;
            videoUrl = Dia27.videoUrl13;
            pauseDuration = Dia27.restSeconds;
        } else if (seleDia28[0]) {
            previousTitle = Dia28.exerciseTitle12;
            title = Dia28.exerciseTitle13;
            description = Dia28.exerciseDesc13;
            gifUrl = Dia28.exerciseGifUrl13;
            videoUrl = Dia28.exerciseVideoUrl13;
            pauseDuration = Dia28.restSeconds;
        }

        // The chosen title is shown as-is, and Glide loads gifUrl into the GifImageView that the
        // lifecycle methods below start and stop.
        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        int color2 = R.color.color_rojo_dark;
        // SRC_IN keeps the drawable's alpha shape and paints it entirely in the dark red color.
        // The height of 100 is in raw pixels, not dp, so the icon's physical size varies with
        // screen density.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), color2), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Pasar datos al hacer clic en el ícono de información
        String finalDescription;
        // The click lambda reads this local copy, so the detail screen receives the description
        // chosen here even if the field is reassigned later.
        finalDescription = description;

        LinearLayout infoIcon = view.findViewById(R.id.info);
        // Setting isPaused makes the running countdown cancel on its next tick, with
        // remainingMillis kept at its last value. After the user comes back from the detail
        // screen, the countdown stays stopped until continue is pressed.
        infoIcon.setOnClickListener(v -> {
            gifView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", finalDescription);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });

        TextView descripcionText = view.findViewById(R.id.textPausa);
        descripcionText.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when pauseDuration is null or not a plain
        // integer. For example, "30" gives 30, but "30s" or " 30" fails.
        pauseSeconds = Integer.parseInt(pauseDuration);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar upside down and mirrored, so as progress falls the
        // fill shrinks toward the opposite end from an unrotated bar.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar asistente de voz
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // This is an int product widened to long; for example, a 45 s rest gives 45000 ms.
        long pauseMillis = pauseSeconds * 1000;

        // Detener temporalmente
        ImageView pauseBT = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and never calls cancel. The timer notices the flag at its
        // next tick and stops, and remainingMillis keeps the value the continue button will resume
        // from.
        pauseBT.setOnClickListener(v -> {
            gifView.stopAnimation();
            isPaused = true;
            if (prefs.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speechHelper.speak(text);
            }
        });

        // Retroceder al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before replaceFragment, so the old countdown cannot run its own
        // onFinish switch in the window before its next tick. When "voz" is on, the previous
        // exercise's title is spoken.
        left.setOnClickListener(v -> {
            isPaused = true;
            wasNavigated = true;

            if (prefs.getBoolean("voz", true)) {
                String text = previousTitle;
                speechHelper.speak(text);
            }

            replaceFragment(new ExerciseTimerFragment());
        });

        // Avanzar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        // Speaks the upcoming title when "voz" is on, then opens ExerciseFragment4, the same
        // destination the countdown reaches when the rest ends on its own.
        right.setOnClickListener(v -> {
            isPaused = true;
            wasNavigated = true;

            if (prefs.getBoolean("voz", true)) {
                String text = title;
                speechHelper.speak(text);
            }

            replaceFragment(new ExerciseFragment4());
        });

        // Continuar con el entrenamiento desde el tiempo restante
        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts; otherwise its first tick would see
        // isPaused and cancel it at once. The "sn_weiter" prompt is spoken first when "voz" is on.
        continuar.setOnClickListener(v -> {

            if (prefs.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                speechHelper.speak(text);
            }
            gifView.startAnimation();
            isPaused = false;
            wasNavigated = false;
            // Continuar desde el tiempo restante
            long continuarTimer = remainingMillis; // Usar el tiempo restante
            // This starts a fresh timer from the saved remainder instead of resuming the old one,
            // which is cancelled first. Pressing continue while the countdown is running
            // replaces the running timer instead of adding a second one.
            if (timer != null) {
                timer.cancel();
            }
            // The new total is remainingMillis, but progress is still computed against the full
            // pauseSeconds, so the bar resumes where it stopped. For example, 12000 ms left of a
            // 30 s rest gives 12000 / 300 = 40.
            timer = new TickCountdownTimer(continuarTimer, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This uses the same flag check as the first timer, so a later pause, info
                    // tap, onPause or arrow press stops this resumed countdown too.
                    if (!isPaused && !wasNavigated) {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    // Unlike the first timer's onFinish, this one plays no alert, speaks nothing
                    // and does not reset the bar before it switches to ExerciseFragment4.
                    if (isPaused || wasNavigated) {
                        return;
                    }
                    // Avanzar de inmediato al siguiente ejercicio
                    replaceFragment(new ExerciseFragment4());
                }
            };
            timer.start();
        });

        // Lógica del temporizador
        if (timer != null) {
            // timer is non-null here only when onCreateView runs again on the same instance. The
            // old countdown is cancelled so that two timers never drive the same views and fields.
            timer.cancel();
        }
        // The first countdown runs for the full rest, ticking every 100 ms.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick; pause and navigation never cancel it. A
                // pause or navigation therefore stops this timer within one 100 ms tick.
                // Cancelling here also prevents onFinish, so no sound, speech or automatic
                // fragment switch follows.
                if (!isPaused && !wasNavigated) {
                    // Integer division rounds down, so 2999 ms shows "2" and the text reads 0
                    // during the final second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // pauseSeconds * 10 is the number of milliseconds in one percent of the rest,
                    // so the result is the remaining share out of 100. For example, a 30 s rest
                    // with 15000 ms left gives 15000 / 300 = 50; at the start, 30000 / 300 = 100.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This guard also covers a finish that arrives without any tick having seen the
                // flags, such as a pause pressed during the last tick interval.
                if (isPaused || wasNavigated) {
                    return;
                }
                // Reproducir sonido al finalizar la pausa si el sonido está habilitado
                if (prefs.getBoolean("pito", true)) {
                    // The alert plays when "pito" is true or was never stored. Speech follows when
                    // "voz" is enabled; then the bar is zeroed and the fragment advances.
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                // Poner la barra de progreso a cero
                progressBar.setProgress(0);

                // Avanzar automáticamente al siguiente fragmento
                replaceFragment(new ExerciseFragment4());
            }
        };
        timer.start();

        return view;
    }

    // Detener la animación y el temporizador
    @Override
    public void onPause() {
        super.onPause();
        // Stops the GIF and sets isPaused, which halts the countdown at its next tick. onStart
        // restarts only the animation, so after the app returns the rest stays frozen until
        // continue is pressed.
        gifView.stopAnimation();
        isPaused = true;
    }

    // Reanudar la animación
    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView on first display, so gifView is already assigned, and runs again
        // each time the fragment becomes visible.
        gifView.startAnimation();
    }

    // Detener la animación
    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation whenever the fragment is no longer visible, pairing with onStart;
        // this is separate from onPause, which also stops the countdown.
        gifView.stopAnimation();
    }

    // Método para reemplazar el fragmento actual con un nuevo fragmento
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the parent fragment manager. The
        // transaction is not added to the back stack, so Back does not undo it. commit() schedules
        // the change rather than applying it immediately, and it throws IllegalStateException if
        // the host has already saved its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
