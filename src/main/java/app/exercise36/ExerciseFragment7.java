/*
 * Runs one timed exercise screen: it reads day flags from the "EstPlan5" preferences and takes the
 * first set day's title, description, GIF, video, spoken text and seconds from the matching Dia
 * class. It shows them and starts a countdown, and each tick updates the seconds text, the
 * progress bar and remainingMillis. When the count ends without interruption, finishExercise
 * sounds an alert, speaks and swaps in PauseExerciseFragment2. The pause button, info panel, arrow
 * buttons and onPause never cancel the timer themselves; they set the paused or skipping flags,
 * which the running timer checks. The continue button clears both flags and starts a fresh timer
 * from remainingMillis.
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
import androidx.fragment.app.FragmentTransaction;

import app.pause13.PauseExerciseFragment2;
import app.pause13.PauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class ExerciseFragment7 extends Fragment {

    /**
     * Set in onCreateView and used by the click handlers and lifecycle callbacks, which stop or
     * restart its animation; onStart, onPause and onStop run after onCreateView, so it is assigned
     * by then.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full length of the exercise in seconds, parsed from duration; both timers divide by
     * durationSeconds * 10 to scale the progress bar, including after a resume.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Static, so one value is shared by all instances of this fragment; if no day flag is true,
     * the if-chain leaves it at whatever was last assigned.
     */
    public static String duration;
    /**
     * Filled by the if-chain in onCreateView; title is spoken by the left button, and voiceText is
     * spoken by the right button and by finishExercise.
     */
    String title, gifUrl, videoUrl, voiceText, description;
    /**
     * Created near the end of onCreateView; the click handlers and finishExercise only use it
     * later, after the view has been returned and shown.
     */
    private SpeechHelper tts = null;

    /**
     * Only resume cancels a timer directly, before starting another. Timers watch these flags and
     * cancel themselves on their next tick.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started timer only; resume cancels it and replaces it, and any other
     * timer stops itself through the flags.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused by both arrow buttons, which leave this screen; only the continue
     * button clears it.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished seen by a tick, so resuming continues from where the count stopped;
     * it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0L;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day state lives in the "EstPlan5" file, separate from the default preferences that hold
        // the speech and alert switches read later.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only dia01 defaults to true, so with an empty preferences file day 1 is chosen; every
        // other day counts only if it is stored as true.
        final boolean[] dic1 = {preferences.getBoolean("dia01", true)};
        final boolean[] dic2 = {preferences.getBoolean("dia02", false)};
        final boolean[] dic3 = {preferences.getBoolean("dia03", false)};
        final boolean[] dic4 = {preferences.getBoolean("dia04", false)};
        final boolean[] dic5 = {preferences.getBoolean("dia05", false)};
        final boolean[] dic6 = {preferences.getBoolean("dia06", false)};
        final boolean[] dic7 = {preferences.getBoolean("dia07", false)};
        final boolean[] dic8 = {preferences.getBoolean("dia08", false)};
        final boolean[] dic9 = {preferences.getBoolean("dia09", false)};
        final boolean[] dic10 = {preferences.getBoolean("dia10", false)};
        final boolean[] dic11 = {preferences.getBoolean("dia11", false)};
        final boolean[] dic12 = {preferences.getBoolean("dia12", false)};
        final boolean[] dic13 = {preferences.getBoolean("dia13", false)};
        final boolean[] dic14 = {preferences.getBoolean("dia14", false)};
        final boolean[] dic15 = {preferences.getBoolean("dia15", false)};
        final boolean[] dic16 = {preferences.getBoolean("dia16", false)};
        final boolean[] dic17 = {preferences.getBoolean("dia17", false)};
        final boolean[] dic18 = {preferences.getBoolean("dia18", false)};
        final boolean[] dic19 = {preferences.getBoolean("dia19", false)};
        final boolean[] dic20 = {preferences.getBoolean("dia20", false)};
        final boolean[] dic21 = {preferences.getBoolean("dia21", false)};
        final boolean[] dic22 = {preferences.getBoolean("dia22", false)};
        final boolean[] dic23 = {preferences.getBoolean("dia23", false)};
        final boolean[] dic24 = {preferences.getBoolean("dia24", false)};
        final boolean[] dic25 = {preferences.getBoolean("dia25", false)};
        final boolean[] dic26 = {preferences.getBoolean("dia26", false)};
        final boolean[] dic27 = {preferences.getBoolean("dia27", false)};
        final boolean[] dic28 = {preferences.getBoolean("dia28", false)};


        // The first true flag wins: if dia01 and dia05 are both true, day 1 is used and dia05 is
        // never consulted. Each day class names its fields differently, so every branch spells out
        // its own six assignments.
        if (dic1[0]) {
            title = Dia01.exerciseTitle5;  description=Dia01.exerciseDesc5; gifUrl = Dia01.exerciseGif5; videoUrl=Dia01.exerciseVideo5; voiceText= Dia01.exerciseTitle6; duration = Dia01.exerciseSeconds;
        }  else if (dic2[0]) {
            title = Dia02.title05;  description=Dia02.desc05; gifUrl = Dia02.gif05; videoUrl=Dia02.video05; voiceText= Dia02.title06; duration = Dia02.exerciseSecs;
        }  else if (dic3[0]) {
            title = Dia03.title05;  description=Dia03.desc05; gifUrl = Dia03.gif05; videoUrl=Dia03.video05; voiceText= Dia03.title06; duration = Dia03.exerciseSeconds;
        }  else if (dic4[0]) {
            title = Dia04.Exercise5Title;  description=Dia04.Exercise5Desc; gifUrl = Dia04.Exercise5Gif; videoUrl=Dia04.Exercise5Video; voiceText= Dia04.Exercise6Title; duration = Dia04.exerciseSeconds;
        }   else if (dic5[0]) {
            title = Dia05.exerciseTitle5;  description=Dia05.exerciseDesc5; gifUrl = Dia05.exerciseGif5; videoUrl=Dia05.exerciseVideo5; voiceText= Dia05.exerciseTitle6; duration = Dia05.exerciseSeconds;
        }  else if (dic6[0]) {
            title = Dia06.titleEx5;  description=Dia06.descEx5; gifUrl = Dia06.gifEx5; videoUrl=Dia06.videoEx5; voiceText= Dia06.titleEx6; duration = Dia06.exerciseSeconds;
        }  else if (dic7[0]) {
            title = Dia07.exercise5Title;  description=Dia07.exercise5Desc; gifUrl = Dia07.exercise5Gif; videoUrl=Dia07.exercise5Video; voiceText= Dia07.exercise6Title; duration = Dia07.exerciseSeconds;
        }  else if (dic8[0]) {
            title = Dia08.title05;  description=Dia08.desc05; gifUrl = Dia08.gif05; videoUrl=Dia08.video05; voiceText= Dia08.title06; duration = Dia08.exerciseSeconds;
        }  else if (dic9[0]) {
            title = Dia09.exerciseTitle05;  description=Dia09.exerciseDesc05; gifUrl = Dia09.exerciseGif05; videoUrl=Dia09.exerciseVideo05; voiceText= Dia09.exerciseTitle06; duration = Dia09.exerciseSeconds;
        }  else if (dic10[0]) {
            title = Dia10.exercise5Title;  description=Dia10.exercise5Desc; gifUrl = Dia10.exercise5Gif; videoUrl=Dia10.exercise5Video; voiceText= Dia10.exercise6Title; duration = Dia10.exerciseSecs;
        }  else if (dic11[0]) {
            title = Dia11.exercise05Title;  description=Dia11.exercise05Desc; gifUrl = Dia11.exercise05Gif; videoUrl=Dia11.exercise05Video; voiceText= Dia11.exercise06Title; duration = Dia11.exerciseSecs;
        }  else if (dic12[0]) {
            title = Dia12.exerciseTitle5;  description=Dia12.exerciseDesc5; gifUrl = Dia12.exerciseGif5; videoUrl=Dia12.exerciseVideo5; voiceText= Dia12.exerciseTitle6; duration = Dia12.exerciseSecs;
        } else if (dic13[0]) {
            title = Dia13.exerciseTitle5;  description=Dia13.exerciseDesc5; gifUrl = Dia13.exerciseGif5; videoUrl=Dia13.exerciseVideo5; voiceText= Dia13.exerciseTitle6; duration = Dia13.exerciseSeconds;
        } else if (dic14[0]) {
            title = Dia14.title5;  description=Dia14.desc5; gifUrl = Dia14.gif5; videoUrl=Dia14.video5; voiceText= Dia14.title6; duration = Dia14.secondsExercise;
        } else if (dic15[0]) {
            title = Dia15.exerciseTitle5;  description=Dia15.exerciseDesc5; gifUrl = Dia15.exerciseGif5; videoUrl=Dia15.exerciseVideo5; voiceText= Dia15.exerciseTitle6; duration = Dia15.exerciseSeconds;
        } else if (dic16[0]) {
            title = Dia16.title5;  description=Dia16.desc5; gifUrl = Dia16.gif5; videoUrl=Dia16.video5; voiceText= Dia16.title6; duration = Dia16.exerciseSecs;
        } else if (dic17[0]) {
            title = Dia17.exercise5Title;  description=Dia17.exercise5Desc; gifUrl = Dia17.exercise5Gif; videoUrl=Dia17.exercise5Video; voiceText= Dia17.exercise6Title; duration = Dia17.exerciseSeconds;
        } else if (dic18[0]) {
            title = Dia18.exerciseTitle05;  description=Dia18.exerciseDesc05; gifUrl = Dia18.exerciseGif05; videoUrl=Dia18.exerciseVideo05; voiceText= Dia18.exerciseTitle06; duration = Dia18.exerciseSeconds;
        } else if (dic19[0]) {
            title = Dia19.exerciseTitle5;  description=Dia19.exerciseDesc5; gifUrl = Dia19.exerciseGif5; videoUrl=Dia19.exerciseVideo5; voiceText= Dia19.exerciseTitle6; duration = Dia19.exerciseSeconds;
        } else if (dic20[0]) {
            title = Dia20.title05;  description=Dia20.desc05; gifUrl = Dia20.gifUrl05; videoUrl=Dia20.videoUrl05; voiceText= Dia20.title06; duration = Dia20.exerciseSeconds;
        } else if (dic21[0]) {
            title = Dia21.ex05Title;  description=Dia21.ex05Description; gifUrl = Dia21.ex05GifUrl; videoUrl=Dia21.ex05VideoUrl; voiceText= Dia21.ex06Title; duration = Dia21.exerciseSeconds;
        } else if (dic22[0]) {
            title = Dia22.title05;  description=Dia22.desc05; gifUrl = Dia22.gif05; videoUrl=Dia22.video05; voiceText= Dia22.title06; duration = Dia22.tiempoEjercicio;
        } else if (dic23[0]) {
            title = Dia23.exerciseTitle05;  description=Dia23.exerciseDesc05; gifUrl = Dia23.gifUrl05; videoUrl=Dia23.videoUrl05; voiceText= Dia23.exerciseTitle06; duration = Dia23.exerciseSecs;
        } else if (dic24[0]) {
            title = Dia24.exercise5Title;  description=Dia24.exercise5Desc; gifUrl = Dia24.exercise5Gif; videoUrl=Dia24.exercise5Video; voiceText= Dia24.exercise6Title; duration = Dia24.secondsPerExercise;
        } else if (dic25[0]) {
            title = Dia25.exerciseTitle5;  description=Dia25.exerciseDesc5; gifUrl = Dia25.exerciseGif5; videoUrl=Dia25.exerciseVideo5; voiceText= Dia25.exerciseTitle6; duration = Dia25.exerciseSeconds;
        } else if (dic26[0]) {
            title = Dia26.exerciseTitle05;  description=Dia26.exerciseDesc05; gifUrl = Dia26.exerciseGif05; videoUrl=Dia26.exerciseVideo05; voiceText= Dia26.exerciseTitle06; duration = Dia26.exerciseSeconds;
        } else if (dic27[0]) {
            title = Dia27.exerciseTitle5;  description=Dia27.exerciseDesc5; gifUrl = Dia27.exerciseGif5; videoUrl=Dia27.exerciseVideo5; voiceText= Dia27.exerciseTitle6; duration = Dia27.exerciseSeconds;
        } else if (dic28[0]) {
            title = Dia28.exerciseTitle5;  description=Dia28.exerciseDesc5; gifUrl = Dia28.exerciseGif5; videoUrl=Dia28.exerciseVideo5; voiceText= Dia28.exerciseTitle6; duration = Dia28.exerciseSeconds;
        }

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

// Mostrar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the fields as chosen above, captured by the info listener and sent as
        // extras to DetailActCls.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejeImg = view.findViewById(R.id.ejer5);
        ejeImg.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, so the image's physical size changes with screen density.
        ejeImg.getLayoutParams().height = 100; // altura fija en px

// Listener de info en onCreateView
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener GIF al abrir detalle
                gifView.stopAnimation();
                // Opening the detail screen sets paused, so the countdown cancels on its next tick
                // and stays stopped after returning until continue is tapped; onStart restarts
                // only the GIF.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Default preferences, read at click time and in finishExercise for the "voz" and "pito"
        // switches.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Despite the name, the value comes from the static duration set above, not from prefs.
        // Integer.parseInt throws NumberFormatException if it is null or not a whole number, for
        // example "30s".
        String durationFromPrefs = duration;
        durationSeconds = Integer.parseInt(durationFromPrefs);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {



            // Resuming starts a new timer for remainingMillis, after cancelling the old one. Both
            // flags are cleared first, or the new timer would cancel on its first tick.
            @Override
            public void onClick(View view) {
                // Reanudar GIF
                gifView.startAnimation();

                // Configurar paused y skipping para que la cuenta vuelva a correr
                paused = false;
                skipping = false;

                // Cancelling first keeps two timers from running together when continue is tapped
                // twice in a row.
                if (timer != null) {
                    timer.cancel();
                }
                // Counts down from the saved remainingMillis with the same 100 argument as the
                // first timer; its callbacks repeat the first timer's logic, so both behave alike.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked before any UI update, so a tick arriving after
                        // pause or skip changes nothing on screen and does not overwrite
                        // remainingMillis.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 14950 ms left shows as 14.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the remaining time as a share of the full length: with
                        // durationSeconds 30, 15000 ms left gives 15000 / 300 = 50. Because the
                        // divisor is the full length, after a resume the bar continues from its
                        // level instead of refilling.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Checked again because the count can end after a flag is set but before
                        // any tick has seen it; without this check, a paused or skipped screen
                        // would still call finishExercise.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Leer voz "Weiter" si está activada
                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    tts.speak(weiter);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausar GIF aquí mismo
                gifView.stopAnimation();

                // Pausing speaks before setting the flag; the timer keeps running until its next
                // tick sees paused and cancels, and remainingMillis keeps the last ticked value
                // for resume.
                if  (prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    tts.speak(pauseMsg);
                }


                paused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags stops the current timer from updating or finishing once this
                // screen is replaced, so it cannot call finishExercise after the user has already
                // moved on.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The spoken text is the R.string.pausa string directly followed by this
                    // exercise's title, with no separator added.
                    tts.speak(pausa + title);
                }
                // Left leads to PauseFragment4; right leads to PauseExerciseFragment2, the same
                // fragment that finishExercise shows when the count ends.
                PauseFragment4 fragment4 = new PauseFragment4();
                showFragment(fragment4);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the same pausa plus voiceText as finishExercise, so skipping forward
                    // sounds like a finished exercise.
                    tts.speak(pausa + voiceText);
                }

                PauseExerciseFragment2 fragment2 = new PauseExerciseFragment2();
                showFragment(fragment2);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Initialised after all listeners are set, which works because the listeners only touch
        // tts when clicked.
        tts = new SpeechHelper();
        tts.init(getContext());

        // Seconds to milliseconds: a duration of "45" gives 45000.
        int durationMillis = durationSeconds * 1000;

        // timer is null on a first creation; this cancel matters when the view is created again
        // for the same fragment instance, where the previous timer would otherwise keep running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                remainingMillis = millisUntilFinished; // guarda el tiempo restante
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;

    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It zeroes the bar, plays the
     * alert unless "pito" is stored as false, speaks pausa plus voiceText unless "voz" is false,
     * and replaces this screen with PauseExerciseFragment2. It leaves the flags alone because the
     * timer has already ended.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            tts.speak(pausa + voiceText);
        }

        PauseExerciseFragment2 fragment2 = new PauseExerciseFragment2();
        showFragment(fragment2);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pausar GIF
        gifView.stopAnimation();

        // Only paused is set, so leaving the app stops the count, and coming back does not restart
        // it: onStart resumes the GIF only, and the count waits for the continue button.
        paused = true; // así el Timer se mata
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();  // Reanuda el GIF correctamente
    }

    @Override
    public void onStop() {
        // onPause has already stopped the GIF by the time this runs, so this second stop has no
        // effect on the timer or the flags.
        super.onStop();
        // Detener GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main through the parent fragment manager; the
     * transaction is not added to the back stack, so Back does not return to this exercise, and
     * commit schedules the change rather than applying it at once.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
