/*
 * Shows day 5 of plan 5 as a list of fifteen exercise rows and runs a countdown that, when it
 * reaches zero, plays an alert, speaks the first exercise's title and moves on to ActFrags.
 * onCreate fills the public static fields with the day's resources and exercise data, binds them
 * to the numbered rows and wires the buttons. The countdown first starts only from the continue
 * button, because onResume restarts it only after an earlier timer existed. startCountdown,
 * onPause, onResume and the click listeners share paused, leaving, resumeCountdown and
 * remainingMillis, which decide whether a running timer cancels itself, whether it restarts on
 * return, and from what time. InfoDialog reads the same static fields to show a summary, and the
 * preferences "pito" and "voz" switch the beep and the spoken messages on or off.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Mixes two kinds of state: static fields describing the day, which outlive any one instance, and
 * instance fields that drive this screen's countdown.
 */
public class Dia05 extends AppCompatActivity {

    /**
     * These resource ids are written in onCreate and read back by InfoDialog; being static, they
     * keep the last values set by any instance even after the activity finishes.
     */
    public static int exerciseImageRes = 0;
    public static int routineTitleRes = 0;
    public static int descriptionRes = 0;
    public static int coachRes = 0;
    public static int dayTitleRes = 0;
    public static int planRes = 0;
    /**
     * The number in each name is the row it fills: exerciseTitleN goes to textN, and the same N
     * picks the gif, video and layoutEjer row, so the order here must match the layout's rows.
     */
    public static String exerciseTitle1 = null, exerciseTitle2 = null,
            exerciseTitle3 = null, exerciseTitle4 = null,
            exerciseTitle5 = null, exerciseTitle6 = null,
            exerciseTitle7 = null, exerciseTitle8 = null,
            exerciseTitle9 = null, exerciseTitle10 = null,
            exerciseTitle11 = null, exerciseTitle12 = null,
            exerciseTitle13 = null, exerciseTitle14 = null,
            exerciseTitle15 = null, dayNumber = null;
    /**
     * Each description is sent only to DetailActCls, as the "desc" extra, when its row is tapped.
     */
    public static String exerciseDesc1 = null, exerciseDesc2 = null,
            exerciseDesc3 = null, exerciseDesc4 = null, exerciseDesc5 = null,
            exerciseDesc6 = null, exerciseDesc7 = null, exerciseDesc8 = null,
            exerciseDesc9 = null, exerciseDesc10 = null, exerciseDesc11 = null,
            exerciseDesc12 = null, exerciseDesc13 = null,
            exerciseDesc14 = null, exerciseDesc15 = null;
    /**
     * Each value is passed unchanged to DetailActCls as the "video" extra; nothing in this class
     * reads or converts it.
     */
    public static String exerciseVideo1 = null, exerciseVideo2 = null,
            exerciseVideo3 = null, exerciseVideo4 = null, exerciseVideo5 = null,
            exerciseVideo6 = null, exerciseVideo7 = null, exerciseVideo8 = null,
            exerciseVideo9 = null, exerciseVideo10 = null, exerciseVideo11 = null,
            exerciseVideo12 = null, exerciseVideo13 = null,
            exerciseVideo14 = null, exerciseVideo15 = null;
    /**
     * Each string is loaded by Glide into the matching gifN view and also sent to DetailActCls as
     * the "gif" extra.
     */
    public static String exerciseGif1 = null, exerciseGif2 = null,
            exerciseGif3 = null, exerciseGif4 = null, exerciseGif5 = null,
            exerciseGif6 = null, exerciseGif7 = null, exerciseGif8 = null,
            exerciseGif9 = null, exerciseGif10 = null, exerciseGif11 = null,
            exerciseGif12 = null, exerciseGif13 = null,
            exerciseGif14 = null, exerciseGif15 = null;
    /**
     * Both values are only shown as text in the rows and in the info dialog; the countdown does
     * not read them and runs on remainingMillis instead.
     */
    public static String exerciseSeconds = null, restSeconds = null;

    /**
     * Created in onCreate before any listener can fire, and used by startCountdown, the timer's
     * onFinish and the pause button.
     */
    private SpeechHelper speaker = null;

    private ProgressBar progressBar;

    private TextView timerText;
    private TextView timerLabel;

    /**
     * Set by pause, info, edit and row taps; a running timer sees it on its next tick and cancels
     * itself, and onFinish then does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written only in onPause and read in onResume, so the countdown restarts on return only if it
     * was actually running when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Like paused, this stops a running timer on its next tick, but it marks that the user is
     * leaving, through back or an exercise row, so onPause won't schedule a restart.
     */
    private boolean leaving = false;

    private SharedPreferences prefs;
    /**
     * Starts at 10000, so the first run lasts ten seconds. Each tick overwrites it with the time
     * left, so a later startCountdown goes on from there instead of starting over. It is never
     * reset to 10000.
     */
    private long remainingMillis = 10000;


    /**
     * Clears both stop flags and builds a new timer from the time left. It is the only place a
     * timer is created, and it is called by the continue button and by onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        // Drops any earlier timer first, so pressing continue twice, or resuming while one still
        // exists, never leaves two timers updating the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Built from remainingMillis with a 100 ms step; onTick receives the milliseconds left,
        // and onFinish runs when they run out.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause takes effect at the next tick, and
                // remainingMillis keeps the value from the last tick that got through.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 7350 ms shows "7", and the display reads 0 during
                // the last second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");
                // Despite its name, this value counts tenths of a second: 7350 ms gives 73, and
                // the full first run starts at 100.
                int secondsRemaining = (int) (millisUntilFinished / 100);

                progressBar.setProgress(secondsRemaining);
                // Saved after the views are updated so that a pause, onPause or continue resumes
                // from exactly what was last shown.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A timer that was paused or left can still reach its end before the next tick
                // cancels it; this return keeps that case from leaving the screen.
                if (paused || leaving) {
                    return;
                }
                // Both preference keys default to true, so with nothing stored the beep and the
                // speech are both on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());//pitido cuando se completa el tiempo
                }

                // Announces the first exercise's title as the countdown ends.
                if (prefs.getBoolean("voz", true)) {//si el tts está activo...
                    String msg;
                    msg = exerciseTitle1;
                    speaker.speak(msg);
                }

                progressBar.setProgress(0);

                // Moves to ActFrags with no transition animation. finishAffinity then closes this
                // activity together with the ones below it in the task that share its affinity, so
                // back won't lead here again.
                Intent endRoutine = new Intent(Dia05.this, ActFrags.class);
                startActivity(endRoutine);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        // The timer starts before the spoken start message, so the speech plays while it is
        // already counting.
        timer.start();

        if (prefs.getBoolean("voz", true)) {//si el tts está activo...
            String msg;
            msg = getResources().getString(R.string.start2);
            speaker.speak(msg);
        }
    }

    /**
     * Sets leaving first, so a timer still ticking cancels on its next tick, and onPause, which
     * comes next, won't schedule a restart. This doesn't call super; it closes this screen and
     * opens Plan5Est, and the close button routes here too.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        this.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // If resumeCountdown is false, onResume leaves the timer stopped. That is the case after
        // pause, info, edit, back or an exercise row, since each sets paused or leaving first.
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelled immediately, without waiting for a tick, so nothing updates the views or ends
        // the routine while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * On first launch resumeCountdown is false, so nothing starts here. The flag is cleared before
     * restarting so a later onResume doesn't restart the countdown a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation never recreates the activity and its timer
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Writes the day's static fields before the views and InfoDialog read them.
        dayNumber = "5";
        dayTitleRes = R.string.dia5;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientob;
        planRes = R.string.est_plans_05;
        exerciseImageRes = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(exerciseImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        //tiempos de ejercicio y descanso
        exerciseSeconds = "20";
        // Rest seconds are only shown in the info dialog; the countdown never counts a rest
        // period.
        restSeconds = "15";

        //-----------EJERCICIOS----------------------
        //aquí se editan los títulos, desciripiones, gifs y videos de cada ejercicio

        exerciseTitle1 = getResources().getString(R.string.est_06);
        // Each of the fifteen blocks below fills one row's title, description, gif and video. The
        // string numbers don't run in order, so the row order is set by the order of these
        // assignments.
        exerciseDesc1 = getResources().getString(R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        exerciseVideo1 = EncodedKeys.encLowerV;

        exerciseTitle2 = getResources().getString(R.string.est_07);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_07);
        exerciseGif2 = ExerciseImages.exerciseImage07;
        exerciseVideo2 = EncodedKeys.encLowerW;

        exerciseTitle3 = getResources().getString(R.string.est_08);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_08);
        exerciseGif3 = ExerciseImages.exerciseImage08;
        exerciseVideo3 = EncodedKeys.encLowerX;

        exerciseTitle4 = getResources().getString(R.string.est_09);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_09);
        exerciseGif4 = ExerciseImages.exerciseImage09;
        exerciseVideo4 = EncodedKeys.encLowerY;

        exerciseTitle5 = getResources().getString(R.string.est_10);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_10);
        exerciseGif5 = ExerciseImages.exerciseImage10;
        exerciseVideo5 = EncodedKeys.encLowerZ;

        exerciseTitle6 = getResources().getString(R.string.est_11);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_11);
        exerciseGif6 = ExerciseImages.exerciseImage11;
        exerciseVideo6 = EncodedKeys.encUpperA;

        exerciseTitle7 = getResources().getString(R.string.est_26);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_26);
        exerciseGif7 = ExerciseImages.exerciseImage26;
        exerciseVideo7 = EncodedKeys.encUpperP;

        exerciseTitle8 = getResources().getString(R.string.est_27);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_27);
        exerciseGif8 = ExerciseImages.exerciseImage27;
        exerciseVideo8 = EncodedKeys.encUpperQ;

        exerciseTitle9 = getResources().getString(R.string.est_30);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_30);
        exerciseGif9 = ExerciseImages.exerciseImage30;
        exerciseVideo9 = EncodedKeys.encUpperT;

        exerciseTitle10 = getResources().getString(R.string.est_31);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_31);
        exerciseGif10 = ExerciseImages.exerciseImage31;
        exerciseVideo10 = EncodedKeys.encUpperU;

        exerciseTitle11 = getResources().getString(R.string.est_63);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_63);
        exerciseGif11 = ExerciseImages.exerciseImage63;
        exerciseVideo11 = EncodedKeys.encUpperA0;

        exerciseTitle12 = getResources().getString(R.string.est_70);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_70);
        exerciseGif12 = ExerciseImages.exerciseImage70;
        exerciseVideo12 = EncodedKeys.encUpperH0;

        exerciseTitle13 = getResources().getString(R.string.est_71);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_71);
        exerciseGif13 = ExerciseImages.exerciseImage71;
        exerciseVideo13 = EncodedKeys.encUpperI0;

        exerciseTitle14 = getResources().getString(R.string.est_72);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_72);
        exerciseGif14 = ExerciseImages.exerciseImage72;
        exerciseVideo14 = EncodedKeys.encUpperJ0;

        exerciseTitle15 = getResources().getString(R.string.est_69);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_69);
        exerciseGif15 = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;


        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide loads each gif string into its view in the background, so the rows can appear
        // before their animations.
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(exerciseGif1)
                .into(gifImageView1);

        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif2)
                .into(gifImageView2);

        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif3)
                .into(gifImageView3);

        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif4)
                .into(gifImageView4);

        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif5)
                .into(gifImageView5);

        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif6)
                .into(gifImageView6);

        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif7)
                .into(gifImageView7);

        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif8)
                .into(gifImageView8);

        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif9)
                .into(gifImageView9);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gifImageView15);


        // tiempo de cada ejercicio
        ((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);


        // Each row layout becomes a tap target opening that exercise's detail screen.
        LinearLayout exercise1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout exercise2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout exercise3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout exercise4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout exercise5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout exercise6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout exercise7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout exercise8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout exercise9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout exercise10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout exercise11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout exercise12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout exercise13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout exercise14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout exercise15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Setting both flags means a running timer cancels on its next tick, and onPause, which
        // follows startActivity, won't schedule a restart. Back on this screen, the countdown
        // waits for continue and then resumes from remainingMillis.
        exercise1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // The four extras carry this row's data under the keys "titulo", "desc", "gif" and
                // "video"; every other row uses the same keys with its own index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        exercise2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        exercise3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        exercise4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        exercise5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        exercise6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        exercise7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        exercise8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });

        exercise9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        exercise10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        exercise11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        exercise12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        exercise13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        exercise14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // The last row works like the first, with index 15, which matches text15, gif15 and secs15
        // above.
        exercise15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar half around reverses the direction it fills and empties on screen.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears this label; it is never set back
        // after a pause.
        timerLabel.setText(R.string.start);

        speaker = new SpeechHelper();
        // The speaker is created and initialised here, before any button that speaks can be
        // pressed.
        speaker.init(this);

        //cerrar actividad
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // The close button reuses onBackPressed, so closing and the back key both stop the timer
        // the same way and open Plan5Est.
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        buttonClose.setOnClickListener(closeListener);

        //ir al menú
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        OnClickListener onClickMenu = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens without setting paused, so a running countdown keeps going behind
                // it.
                new MenuDialog(Dia05.this);
            }

        };

        buttonMenu.setOnClickListener(onClickMenu);


        //editar opciones
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        OnClickListener listenerEditar = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving; that is enough for onPause to skip the
                // restart, so after the settings screen the user presses continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        };
        buttonEditar.setOnClickListener(listenerEditar);


        // Assigned after the listeners are attached, but before any of them can run, since clicks
        // and onResume only come after onCreate returns. startCountdown, onFinish and the pause
        // button all read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //mostrar info de la rutina
        ImageView buttonDetalles = (ImageView) findViewById(R.id.buttonInfo);
        OnClickListener onClickDetalles = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the info dialog is open; dismissing the dialog
                // doesn't restart it.
                paused = true;
                new InfoDialog(Dia05.this);
            }

        };

        buttonDetalles.setOnClickListener(onClickDetalles);

        ImageView buttonCont = (ImageView) findViewById(R.id.continuar);
        // Continue serves as both the first start and the resume after any pause, since
        // startCountdown clears the flags and carries on from remainingMillis.
        OnClickListener contListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        };
        buttonCont.setOnClickListener(contListener);

        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        OnClickListener pauseListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause message is spoken before the flag changes, whether or not a timer is
                // running.
                if (prefs.getBoolean("voz", true)) {//si el tts está activo...
                    String msg;
                    msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }

                // Nothing is cancelled here: the running timer stops itself at its next tick, so
                // the last tick's value remains in remainingMillis, up to 100 ms above the true
                // time left.
                paused = true;
            }
        };
        buttonPause.setOnClickListener(pauseListener);


        // Passes the launching intent to onNewIntent, which this class doesn't override.
        onNewIntent(getIntent());

    }

    // CÓDIGO DE LOS DIÁLOGOS


    public class InfoDialog {

        /**
         * Builds and shows the dialog inside the constructor, so creating an instance with new is
         * enough and no reference needs to be kept.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back can also close the dialog, not just the OK button.
            dialog.setCancelable(true);

            // The transparent window background lets the shape of dialog_info_planes_rutina show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, attached to the bottom edge by the gravity set below,
            // with the DialogAnimation style for showing and hiding.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            // Every text in the dialog comes from the static fields set in onCreate, so it
            // reflects whatever those fields last held.
            Button dialogButtonOk = (Button) dialog.findViewById(R.id.buttonOk);

            //Click OK
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; paused stays true until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });

            // Shown as soon as it is built; the constructor returns without waiting for the user.
            dialog.show();
        }
    }

}
