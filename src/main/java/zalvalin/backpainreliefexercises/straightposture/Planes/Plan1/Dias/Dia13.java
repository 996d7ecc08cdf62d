/*
 * Runs the day-13 screen of a stretching plan: a list of fifteen exercise rows, each with a title,
 * an animated image and a duration, plus a ten-second lead-in countdown that hands off to the
 * exercise screen. onCreate writes the day's data into public static fields, binds them to the
 * views and wires the buttons. The continue button starts the countdown. The pause, info,
 * settings, back and row buttons halt it through the shared paused and stopped flags, and onPause
 * and onResume carry a running countdown across the screen being hidden. When the countdown ends
 * with neither flag set, it may beep and speak the first exercise's title, then starts ActFrags
 * and finishes this activity and those below it with the same affinity. Tapping a row opens
 * DetailActCls with that row's data instead.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Every routine value lives in static fields, so it can be reached by class name without an
 * instance, and each run of onCreate rewrites all of them.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * The day's string data: fifteen one-based slots of title, description, image source and video
     * key, plus the exercise and rest durations and the day number. Slot N lines up with the text,
     * gif, secs and layoutEjer views numbered N. The same exercise can fill several slots, and the
     * values written by onCreate stay in place after this activity is gone.
     */
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4,
            exerciseTitle5, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9,
            exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13,
            exerciseTitle14, exerciseTitle15, exerciseDesc1, exerciseDesc2, exerciseDesc3,
            exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9,
            exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14,
            exerciseDesc15, exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11,
            exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15, exerciseSeconds, restSeconds,
            exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15,
            dayNumber;

    /**
     * Resource ids rather than text. Because they are ints, setText(int) and setImageResource look
     * them up instead of showing the number.
     */
    public static int imageRes, routineLabelRes, descriptionRes, coachLabelRes, dayTitleRes, plansLabelRes;
    /**
     * Created and initialized in onCreate. speak is only called from click, timer and onResume
     * paths, which all run after onCreate returns, so the helper already exists by then.
     */
    private SpeechHelper speechHelper = null;
    /**
     * temporizador shows the whole seconds left. timer2 holds the start prompt until the first
     * tick blanks it.
     */
    private TextView temporizador, timer2;
    /**
     * Rotated 180 degrees in onCreate so that it shrinks toward the opposite end as the countdown
     * falls.
     */
    private ProgressBar mProgressBar;

    /**
     * Set by the pause, info, settings and row buttons. A running countdown checks it on each tick
     * and cancels itself there, so a pause takes effect at the next tick rather than at the moment
     * of the tap.
     */
    private boolean paused = false;
    /**
     * The only countdown this screen drives. startCountdown cancels the previous one before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * onPause sets this only when a countdown was actually running, and onResume consumes it to
     * restart that countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is leaving the countdown, through back, close or a row tap. onTick and
     * onFinish treat it like paused, and startCountdown clears both flags.
     */
    private boolean stopped = false;
    /**
     * Milliseconds still to count, starting at 10000 for a ten-second lead-in. Every tick that is
     * not paused or stopped overwrites it, and startCountdown uses it as the length of the next
     * timer. This is how resuming continues from where the countdown halted instead of starting
     * over.
     */
    private long remainingMillis = 10000;

    /**
     * Default shared preferences, read at each use, so a change made in the settings screen counts
     * the next time a sound or speech check runs. "pito" gates the beep and "voz" gates speech,
     * and both count as true when unset.
     */
    private SharedPreferences preferences;

    /**
     * Building an instance is enough to show the dialog. No reference is kept, and the dialog
     * closes through the OK button or, because it is cancelable, the back key.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // A window feature has to be requested before setContentView, otherwise the platform
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.dialog_info_planes_rutina);
            // Full width, content height, bottom gravity and the animation style make the dialog
            // appear as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = zalvalin.backpainreliefexercises.straightposture.R.style.DialogAnimation;
            // The texts set below mix plain strings (dayNumber, exerciseSeconds, restSeconds) with
            // resource ids. Each one reflects whatever the static fields hold when the dialog is
            // opened.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Set data to dialog
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPlanes)).setText(plansLabelRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textCoach)).setText(coachLabelRes);

            ((Button) dialog.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The info button set paused before opening it, so the
                    // countdown stays halted until continue is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts or resumes the lead-in from remainingMillis. Both flags are cleared first because the
     * callbacks test them and would otherwise cancel the new timer on its first tick. Cancelling
     * the old timer keeps a repeated press of continue from leaving two timers alive, each of
     * which would reach onFinish and start ActFrags. Example: after a pause at 6,200 ms, continue
     * builds a 6,200 ms timer and the display resumes at 6.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;

        if (timer != null) {
            timer.cancel();
        }
        // The anonymous subclass reads and writes this activity's fields directly, so the flags
        // and remainingMillis are the only channel between the buttons and the running timer.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside a tick is how pause and stop take effect. remainingMillis
                // keeps the value from the previous tick, and the next startCountdown resumes from
                // there.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division truncates. With 4,350 ms left the text shows 4 and the
                    // progress is set to 43. At the initial 10000 the text shows 10 and the
                    // progress starts at 100.
                    temporizador.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2.setText("");
                    mProgressBar.setProgress((int) (millisUntilFinished / 100));
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ensures that a paused or stopped countdown never beeps, speaks or moves on to
                // the next screen.
                if (paused || stopped) {
                    return;
                }
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of slot 1, the first row in the list.
                    String texto = exerciseTitle1;
                    speechHelper.speak(texto);
                }

                // Empties the bar before the screen changes.
                mProgressBar.setProgress(0);
                //Arrancar el siguiente ejercicio
                Intent intent = new Intent(Dia13.this, ActFrags.class);
                startActivity(intent);
                // para dejar de usar la animacion
                overridePendingTransition(0, 0);
                // ActFrags is started while this activity is still alive. finishAffinity then
                // finishes this activity and the ones below it in the task that share its
                // affinity, so leaving ActFrags does not come back to this lead-in. The transition
                // override above turns off the switch animation.
                finishAffinity();
            }
        };
        // The timer starts before the spoken cue, so the count is already running while the phrase
        // plays.
        timer.start();

        // This announcement runs on every call, including the automatic restart from onResume, so
        // a resumed countdown is announced again.
        if (preferences.getBoolean("voz", true)) {
            String texto = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.start2);
            speechHelper.speak(texto);
        }

    }

    /**
     * Setting stopped first makes any running countdown cancel at its next tick instead of
     * starting ActFrags after the user has left. It also makes the coming onPause record no
     * resume. The method then opens Plan1Est explicitly rather than relying on whatever lies below
     * in the task. The close button routes here as well.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // After this cancel, remainingMillis still holds the last tick's value, which is the
        // length the restart in onResume will use.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the flag is false, so the countdown never starts by itself. Clearing the
        // flag before restarting means a later resume with no running timer will not restart it.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Sets up the screen in this order: day data and header, the fifteen slots and their rows, the
     * timer views and speech, and then the buttons. No countdown starts here; continue starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait. This also means rotation does not recreate the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(zalvalin.backpainreliefexercises.straightposture.R.layout.activity_clase_est_planes);

        // The day metadata goes into static fields so that InfoDialog can read it later without
        // being handed any values.
        dayNumber = "13";
        dayTitleRes = zalvalin.backpainreliefexercises.straightposture.R.string.dia13;
        routineLabelRes = zalvalin.backpainreliefexercises.straightposture.R.string.espacio;
        coachLabelRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_reliefPain;
        descriptionRes = zalvalin.backpainreliefexercises.straightposture.R.string.Desc_estiramientoa;
        plansLabelRes = zalvalin.backpainreliefexercises.straightposture.R.string.est_plans_01;
        imageRes = zalvalin.backpainreliefexercises.straightposture.R.drawable.est_plans_01;


        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textDia)).setText(dayNumber);

        // tiempo rutina y descanzando
        exerciseSeconds = "30";
        // Durations are kept as strings because they are only ever put into TextViews.
        // exerciseSeconds fills all fifteen rows, and restSeconds appears only in the info dialog.
        restSeconds = "15";

        // Ejercicios Titulos
        exerciseTitle1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        // The slots cycle through seven exercises in the order 04, 05, 30, 39, 40, 50, 51 and then
        // start over, so slots 8–14 repeat slots 1–7 and slot 15 repeats slot 1. Each slot takes
        // its title, description and image from the same numbered entry, and a repeated exercise
        // always gets the same video key.
        exerciseDesc1 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        // The image source is a String, handed to Glide further down.
        exerciseGif1 = ExerciseImages.exerciseImage04;
        // The video key is not used on this screen. It is only forwarded to DetailActCls as the
        // "video" extra.
        exerciseVideo1 = EncodedKeys.encLowerT;

        exerciseTitle2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_05);
        exerciseDesc2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_05);
        exerciseGif2 = ExerciseImages.exerciseImage05;
        exerciseVideo2 = EncodedKeys.encLowerU;

        exerciseTitle3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        exerciseDesc3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        exerciseGif3 = ExerciseImages.exerciseImage30;
        exerciseVideo3 = EncodedKeys.encUpperT;

        exerciseTitle4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_39);
        exerciseDesc4 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_39);
        exerciseGif4 = ExerciseImages.exerciseImage39;
        exerciseVideo4 = EncodedKeys.encLowerC0;

        exerciseTitle5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_40);
        exerciseDesc5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_40);
        exerciseGif5 = ExerciseImages.exerciseImage40;
        exerciseVideo5 = EncodedKeys.encLowerD0;

        exerciseTitle6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_50);
        exerciseDesc6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_50);
        exerciseGif6 = ExerciseImages.exerciseImage50;
        exerciseVideo6 = EncodedKeys.encLowerN0;

        exerciseTitle7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_51);
        exerciseDesc7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_51);
        exerciseGif7 = ExerciseImages.exerciseImage51;
        exerciseVideo7 = EncodedKeys.encLowerO0;

        // The second pass of the cycle begins here, so slot 8 gets exactly slot 1's values.
        exerciseTitle8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        exerciseDesc8 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        exerciseGif8 = ExerciseImages.exerciseImage04;
        exerciseVideo8 = EncodedKeys.encLowerT;

        exerciseTitle9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_05);
        exerciseDesc9 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_05);
        exerciseGif9 = ExerciseImages.exerciseImage05;
        exerciseVideo9 = EncodedKeys.encLowerU;

        exerciseTitle10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_30);
        exerciseDesc10 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        exerciseTitle11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_39);
        exerciseDesc11 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_39);
        exerciseGif11 = ExerciseImages.exerciseImage39;
        exerciseVideo11 = EncodedKeys.encLowerC0;

        exerciseTitle12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_40);
        exerciseDesc12 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_40);
        exerciseGif12 = ExerciseImages.exerciseImage40;
        exerciseVideo12 = EncodedKeys.encLowerD0;

        exerciseTitle13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_50);
        exerciseDesc13 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_50);
        exerciseGif13 = ExerciseImages.exerciseImage50;
        exerciseVideo13 = EncodedKeys.encLowerN0;

        exerciseTitle14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_51);
        exerciseDesc14 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_51);
        exerciseGif14 = ExerciseImages.exerciseImage51;
        exerciseVideo14 = EncodedKeys.encLowerO0;

        // Slot 15 wraps around to the first exercise a third time.
        exerciseTitle15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.est_04);
        exerciseDesc15 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.Desc_est_04);
        exerciseGif15 = ExerciseImages.exerciseImage04;
        exerciseVideo15 = EncodedKeys.encLowerT;

        // Agregar Titulos
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.text15)).setText(exerciseTitle15);

        // Agregar Gifs
        GifImageView iv_gif = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif01);
        // Glide loads each image asynchronously and ties the request to this activity's lifecycle,
        // so an image may appear after onCreate returns, and loads stop when the activity is
        // destroyed.
        Glide.with(this).load(exerciseGif1).into(iv_gif);

        GifImageView iv_gif2 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(iv_gif2);

        GifImageView iv_gif3 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(iv_gif3);

        GifImageView iv_gif4 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(iv_gif4);

        GifImageView iv_gif5 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(iv_gif5);

        GifImageView iv_gif6 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(iv_gif6);

        GifImageView iv_gif7 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(iv_gif7);

        GifImageView iv_gif8 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(iv_gif8);

        GifImageView iv_gif9 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(iv_gif9);

        GifImageView iv_gif10 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(iv_gif10);

        GifImageView iv_gif11 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(iv_gif11);

        GifImageView iv_gif12 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(iv_gif12);

        GifImageView iv_gif13 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(iv_gif13);

        GifImageView iv_gif14 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(iv_gif14);

        GifImageView iv_gif15 = (GifImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(iv_gif15);

        // Agregar segundos
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.secs15)).setText(exerciseSeconds);

        // Layuouts
        LinearLayout lay1 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer01);
        // Each row's container is looked up so that tapping anywhere on the row opens that slot's
        // details.
        LinearLayout lay2 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer02);
        LinearLayout lay3 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer03);
        LinearLayout lay4 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer04);
        LinearLayout lay5 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer05);
        LinearLayout lay6 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer06);
        LinearLayout lay7 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer07);
        LinearLayout lay8 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer08);
        LinearLayout lay9 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer09);
        LinearLayout lay10 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer10);
        LinearLayout lay11 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer11);
        LinearLayout lay12 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer12);
        LinearLayout lay13 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer13);
        LinearLayout lay14 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer14);
        LinearLayout lay15 = (LinearLayout) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.layoutEjer15);

        // Every row handler sets both flags. That cancels a running countdown at its next tick
        // and, because stopped is set, keeps onPause from scheduling a restart, so after returning
        // the user must press continue. The slot's values go out under the keys titulo, desc, gif
        // and video.
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                // The application context only names the package for this explicit component.
                // startActivity is still called on this activity, so the detail screen opens in
                // the current task.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle1);
                i.putExtra("desc", exerciseDesc1);
                i.putExtra("gif", exerciseGif1);
                i.putExtra("video", exerciseVideo1);
                startActivity(i);
            }
        });

        // Same handler shape as row 1, carrying slot 2's values.
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle2);
                i.putExtra("desc", exerciseDesc2);
                i.putExtra("gif", exerciseGif2);
                i.putExtra("video", exerciseVideo2);
                startActivity(i);
            }
        });

        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle3);
                i.putExtra("desc", exerciseDesc3);
                i.putExtra("gif", exerciseGif3);
                i.putExtra("video", exerciseVideo3);
                startActivity(i);
            }
        });

        lay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle4);
                i.putExtra("desc", exerciseDesc4);
                i.putExtra("gif", exerciseGif4);
                i.putExtra("video", exerciseVideo4);
                startActivity(i);
            }
        });

        lay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle5);
                i.putExtra("desc", exerciseDesc5);
                i.putExtra("gif", exerciseGif5);
                i.putExtra("video", exerciseVideo5);
                startActivity(i);
            }
        });

        lay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle6);
                i.putExtra("desc", exerciseDesc6);
                i.putExtra("gif", exerciseGif6);
                i.putExtra("video", exerciseVideo6);
                startActivity(i);
            }
        });

        lay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle7);
                i.putExtra("desc", exerciseDesc7);
                i.putExtra("gif", exerciseGif7);
                i.putExtra("video", exerciseVideo7);
                startActivity(i);
            }
        });

        // Slot 8 holds the same exercise as slot 1, so this row sends identical extras.
        lay8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle8);
                i.putExtra("desc", exerciseDesc8);
                i.putExtra("gif", exerciseGif8);
                i.putExtra("video", exerciseVideo8);
                startActivity(i);
            }
        });

        lay9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle9);
                i.putExtra("desc", exerciseDesc9);
                i.putExtra("gif", exerciseGif9);
                i.putExtra("video", exerciseVideo9);
                startActivity(i);
            }
        });

        lay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });

        lay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });

        lay12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });

        lay13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });

        lay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });

        // The last row carries slot 15, which again repeats slot 1's exercise.
        lay15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });

        // The countdown views are looked up here, so startCountdown must not run before onCreate
        // reaches this point. Only clicks and onResume call it, and both happen after onCreate.
        mProgressBar = (ProgressBar) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The bar is flipped so that it shrinks from the opposite end as the progress value falls.
        mProgressBar.setRotation(180);
        temporizador = (TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        timer2 = (TextView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer2);
        // The start prompt shows until the first tick replaces it with an empty string.
        timer2.setText(zalvalin.backpainreliefexercises.straightposture.R.string.start);

        speechHelper = new SpeechHelper();
        // The helper is initialized with this activity before any click can ask it to speak.
        speechHelper.init(this);

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing the back handling means closing also marks the countdown stopped and
                // opens Plan1Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built with this activity. Unlike the info and settings
                // buttons, it leaves the countdown flags untouched, so a running count keeps going
                // behind it.
                new MenuDialog(Dia13.this);
            }
        });

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets only paused. onPause treats paused like stopped, so the countdown does
                // not restart on return from settings, and continue resumes it from the time left.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This is assigned after the listeners that read it. That works because clicks and
        // lifecycle callbacks only arrive after onCreate has returned.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not trigger onPause, so setting this flag is what halts the
                // countdown. Dismissing the dialog does not restart the count.
                paused = true;
                new InfoDialog(Dia13.this);
            }
        });


        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This also acts as resume. After a pause it continues from remainingMillis rather
                // than from ten seconds.
                startCountdown();


            }
        });
        ((ImageView) findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is announced first. Setting the flag afterward stops the timer at its
                // next tick. A press while no countdown runs only sets the flag, and the next
                // startCountdown clears it.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speechHelper.speak(texto);
                }
                paused = true;
            }
        });




        // Dia13 does not override onNewIntent, so the intent that launched this activity is passed
        // to the inherited handler.
        onNewIntent(getIntent());

    }
}
