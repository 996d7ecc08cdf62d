/*
 * Shows day 26 of plan 4 as a list of fifteen exercises and runs a short spoken countdown before
 * the workout screen opens. onCreate fills public static fields with this day's labels, durations
 * and per-exercise title, description, gif and video values, then binds them to the list rows,
 * info dialog and click handlers. startCountdown runs a TickCountdownTimer from remainingMillis;
 * each tick updates the text and progress bar and saves the time left, and the finish opens
 * ActFrags. The paused and leaving flags, set by the buttons, back and row taps, stop the timer on
 * its next tick. onPause and onResume use them to decide whether to restart it.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The day's values are static, so every instance shares one copy; each onCreate overwrites it, and
 * it remains after the activity is gone.
 */
public class Dia26 extends AppCompatActivity {

    /**
     * Day number as text, shown in the header and the info dialog.
     */
    public static String dayNumber;
    /**
     * Seconds per exercise, kept as a String and only displayed, never parsed: the same value goes
     * into all fifteen secs rows and the info dialog.
     */
    public static String exerciseSeconds;
    /**
     * Rest seconds, displayed in this file only by InfoDialog.
     */
    public static String restSeconds;
    /**
     * String resource ids for the routine title and description; both feed the header and
     * InfoDialog.
     */
    public static int routineLabelRes; public static int descRes;
    /**
     * String resource id for the coach label, shown only in InfoDialog.
     */
    public static int coachRes;
    /**
     * Resource ids for the day title, the plan label used by InfoDialog, and the header drawable.
     */
    public static int dayTitleRes; public static int planesLabelRes; public static int imageRes;

    /**
     * Each numbered group of title, description, gif and video fills one list position, 1 to 15,
     * and is read by that row's click listener and, for position 1, by the countdown's finish.
     */
    public static String exerciseTitle1; public static String exerciseDesc1; public static String exerciseGif1; public static String exerciseVideo1;
    public static String exerciseTitle2; public static String exerciseDesc2; public static String exerciseGif2; public static String exerciseVideo2;
    public static String exerciseTitle3; public static String exerciseDesc3; public static String exerciseGif3; public static String exerciseVideo3;
    public static String exerciseTitle4; public static String exerciseDesc4; public static String exerciseGif4; public static String exerciseVideo4;
    public static String exerciseTitle5; public static String exerciseDesc5; public static String exerciseGif5; public static String exerciseVideo5;
    public static String exerciseTitle6; public static String exerciseDesc6; public static String exerciseGif6; public static String exerciseVideo6;
    public static String exerciseTitle7; public static String exerciseDesc7; public static String exerciseGif7; public static String exerciseVideo7;
    public static String exerciseTitle8; public static String exerciseDesc8; public static String exerciseGif8; public static String exerciseVideo8;
    public static String exerciseTitle9; public static String exerciseDesc9; public static String exerciseGif9; public static String exerciseVideo9;
    public static String exerciseTitle10; public static String exerciseDesc10; public static String exerciseGif10; public static String exerciseVideo10;
    public static String exerciseTitle11; public static String exerciseDesc11; public static String exerciseGif11; public static String exerciseVideo11;
    public static String exerciseTitle12; public static String exerciseDesc12; public static String exerciseGif12; public static String exerciseVideo12;
    public static String exerciseTitle13; public static String exerciseDesc13; public static String exerciseGif13; public static String exerciseVideo13;
    public static String exerciseTitle14; public static String exerciseDesc14; public static String exerciseGif14; public static String exerciseVideo14;
    public static String exerciseTitle15; public static String exerciseDesc15; public static String exerciseGif15; public static String exerciseVideo15;

    /**
     * timerText shows whole seconds left; timer2Text holds the start prompt until the first tick
     * clears it.
     */
    private TextView timerText, timer2Text;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any click handler can call speak.
     */
    private SpeechHelper speechHelper = null;
    /**
     * paused is set by the pause, info and settings buttons and by row taps; leaving is set by row
     * taps and back. Either one cancels the countdown on its next tick and blocks its finish.
     */
    private boolean paused = false, leaving = false;
    /**
     * The one live countdown; startCountdown cancels the previous timer before storing the new
     * one, so two timers never tick at once.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a countdown was running unpaused, and consumed by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Time left in the lead-in, starting at 10 seconds and updated on every tick, so a new
     * startCountdown carries on where the last one stopped instead of starting over.
     */
    private long remainingMillis = 10000;

    /**
     * Sets every static value first, then the views, listeners, timer views and speech, so each
     * listener reads values that are already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not rebuild the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        /*RUTINE VARIABLES*/

        dayNumber = "26"; dayTitleRes = R.string.dia26; routineLabelRes = R.string.espacio; coachRes = R.string.est_reliefPain;
        // planesLabelRes is not shown in the header; only InfoDialog uses it.
        descRes = R.string.Desc_estiramientoa; planesLabelRes = R.string.est_plans_04; imageRes = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        /*EXERCISE VARIABLES*/

        exerciseSeconds = "30"; //Exercise time (seconds)
        // Not shown in the list rows; only InfoDialog displays it.
        restSeconds = "15";

        // The resource suffixes do not follow the position numbers: position 3 takes est_08 and
        // position 15 takes est_23, so keep each group's four values from the same suffix.
        exerciseTitle1 = getResources().getString(R.string.est_01); //Exercise name
        exerciseDesc1 = getResources().getString(R.string.Desc_est_01); //Exercise description
        exerciseGif1 = ExerciseImages.exerciseImage01; //Exercise gif
        // Passed on as it is in the video extra; this class never reads or changes the value.
        exerciseVideo1 = EncodedKeys.encLowerQ; //Exercise video

        exerciseTitle2 = getResources().getString(R.string.est_02);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_02);
        exerciseGif2 = ExerciseImages.exerciseImage02;
        exerciseVideo2 = EncodedKeys.encLowerR;

        exerciseTitle3 = getResources().getString(R.string.est_08);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_08);
        exerciseGif3 = ExerciseImages.exerciseImage08;
        exerciseVideo3 = EncodedKeys.encLowerX;

        exerciseTitle4 = getResources().getString(R.string.est_09);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_09);
        exerciseGif4 = ExerciseImages.exerciseImage09;
        exerciseVideo4 = EncodedKeys.encLowerY;

        exerciseTitle5 = getResources().getString(R.string.est_12);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_12);
        exerciseGif5 = ExerciseImages.exerciseImage12;
        exerciseVideo5 = EncodedKeys.encUpperB;

        exerciseTitle6 = getResources().getString(R.string.est_13);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_13);
        exerciseGif6 = ExerciseImages.exerciseImage13;
        exerciseVideo6 = EncodedKeys.encUpperC;

        exerciseTitle7 = getResources().getString(R.string.est_15);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_15);
        exerciseGif7 = ExerciseImages.exerciseImage15;
        exerciseVideo7 = EncodedKeys.encUpperE;

        exerciseTitle8 = getResources().getString(R.string.est_16);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_16);
        exerciseGif8 = ExerciseImages.exerciseImage16;
        exerciseVideo8 = EncodedKeys.encUpperF;

        exerciseTitle9 = getResources().getString(R.string.est_17);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_17);
        exerciseGif9 = ExerciseImages.exerciseImage17;
        exerciseVideo9 = EncodedKeys.encUpperG;

        exerciseTitle10 = getResources().getString(R.string.est_18);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_18);
        exerciseGif10 = ExerciseImages.exerciseImage18;
        exerciseVideo10 = EncodedKeys.encUpperH;

        exerciseTitle11 = getResources().getString(R.string.est_19);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_19);
        exerciseGif11 = ExerciseImages.exerciseImage19;
        exerciseVideo11 = EncodedKeys.encUpperI;

        exerciseTitle12 = getResources().getString(R.string.est_20);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_20);
        exerciseGif12 = ExerciseImages.exerciseImage20;
        exerciseVideo12 = EncodedKeys.encUpperJ;

        exerciseTitle13 = getResources().getString(R.string.est_21);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_21);
        exerciseGif13 = ExerciseImages.exerciseImage21;
        exerciseVideo13 = EncodedKeys.encUpperK;

        exerciseTitle14 = getResources().getString(R.string.est_22);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_22);
        exerciseGif14 = ExerciseImages.exerciseImage22;
        exerciseVideo14 = EncodedKeys.encUpperL;

        exerciseTitle15 = getResources().getString(R.string.est_23);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_23);
        exerciseGif15 = ExerciseImages.exerciseImage23;
        exerciseVideo15 = EncodedKeys.encUpperM;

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

        // Glide.with(this) ties each load to this activity's lifecycle; it loads the gif value
        // into the matching GifImageView.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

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

        /*CLICK LISTENERS*/

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout becomes the tap target for its position, so a tap anywhere in the row
        // opens that exercise's details.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving: the countdown stops on its next tick, and onPause sees
        // the flags and does not plan a restart. On return the user has to press start again, and
        // the time left is kept in remainingMillis.
        View.OnClickListener exerciseClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video; the same keys are used for all fifteen rows.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        };
        layoutEjer01.setOnClickListener(exerciseClickListener1);

        // Listener para el ejercicio 2
        View.OnClickListener exerciseClickListener2 = new View.OnClickListener() {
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
        };
        layoutEjer02.setOnClickListener(exerciseClickListener2);

        // Listener para el ejercicio 3
        View.OnClickListener exerciseClickListener3 = new View.OnClickListener() {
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
        };
        layoutEjer03.setOnClickListener(exerciseClickListener3);

        // Listener para el ejercicio 4
        View.OnClickListener exerciseClickListener4 = new View.OnClickListener() {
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
        };
        layoutEjer04.setOnClickListener(exerciseClickListener4);

        // Listener para el ejercicio 5
        View.OnClickListener exerciseClickListener5 = new View.OnClickListener() {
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
        };
        layoutEjer05.setOnClickListener(exerciseClickListener5);

        // Listener para el ejercicio 6
        View.OnClickListener exerciseClickListener6 = new View.OnClickListener() {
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
        };
        layoutEjer06.setOnClickListener(exerciseClickListener6);

        // Listener para el ejercicio 7
        View.OnClickListener exerciseClickListener7 = new View.OnClickListener() {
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
        };
        layoutEjer07.setOnClickListener(exerciseClickListener7);

        // Listener para el ejercicio 8
        View.OnClickListener exerciseClickListener8 = new View.OnClickListener() {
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
        };
        layoutEjer08.setOnClickListener(exerciseClickListener8);

        // Listener para el ejercicio 9
        View.OnClickListener exerciseClickListener9 = new View.OnClickListener() {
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
        };
        layoutEjer09.setOnClickListener(exerciseClickListener9);

        // Listener para el ejercicio 10
        View.OnClickListener exerciseClickListener10 = new View.OnClickListener() {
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
        };
        layoutEjer10.setOnClickListener(exerciseClickListener10);

        // Listener para el ejercicio 11
        View.OnClickListener exerciseClickListener11 = new View.OnClickListener() {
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
        };
        layoutEjer11.setOnClickListener(exerciseClickListener11);

        // Listener para el ejercicio 12
        View.OnClickListener exerciseClickListener12 = new View.OnClickListener() {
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
        };
        layoutEjer12.setOnClickListener(exerciseClickListener12);

        // Listener para el ejercicio 13
        View.OnClickListener exerciseClickListener13 = new View.OnClickListener() {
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
        };
        layoutEjer13.setOnClickListener(exerciseClickListener13);

        // Listener para el ejercicio 14
        View.OnClickListener exerciseClickListener14 = new View.OnClickListener() {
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
        };
        layoutEjer14.setOnClickListener(exerciseClickListener14);

        // Listener para el ejercicio 15
        View.OnClickListener exerciseClickListener15 = new View.OnClickListener() {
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
        };
        layoutEjer15.setOnClickListener(exerciseClickListener15);

        /*TIMER & PROGRESS BAR*/

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so the bar drains from the other side as
        // the progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timer2Text = (TextView) findViewById(R.id.timer2);
        // Placeholder prompt; the first onTick replaces it with an empty string.
        timer2Text.setText(R.string.start);

        // Must run before startCountdown or the pause button call speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        /*IMAGE BUTTONS*/

        //Close Button
        ImageView imageCerrar = (ImageView) findViewById(R.id.buttonClose);
        // Routes the close icon through onBackPressed, so closing and the system back key both set
        // leaving and return to Plan4Est.
        imageCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        //Menu Button
        ImageView imageMenu = (ImageView) findViewById(R.id.buttonMenu);
        // This listener does not set paused, so a running countdown keeps going while the menu is
        // open.
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){new MenuDialog(Dia26.this);}});

        //Settings Button
        ImageView imageEditar = (ImageView) findViewById(R.id.buttonEditar);
        // Sets only paused: the countdown cancels on its next tick, and onPause then leaves
        // resumeCountdown false, so returning from settings does not restart it.
        imageEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned here, after the listeners are built; that is enough because the listeners and
        // the timer read prefs only when they run, which is after onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Info Button
        ImageView imageInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Pauses before showing the dialog; closing the dialog does not resume, the user has to
        // press start.
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia26.this);
            }
        });

        //Start Button
        ImageView imageContinuar = (ImageView) findViewById(R.id.continuar);
        // Each press restarts from remainingMillis, so pressing start after a pause resumes, and
        // pressing it while running replaces the timer without losing time.
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        //Pause Button
        ImageView imagePausa = (ImageView) findViewById(R.id.pausa);
        // The spoken pause cue plays only when the voz preference is on, true by default. The flag
        // itself is what stops the timer, on its next tick, while remainingMillis keeps the time
        // left.
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String stringvoz = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(stringvoz);}
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it can read the activity's fields; constructing it builds and shows the
     * dialog at once, and no reference to it is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, pinned to the bottom by the gravity below, with the
            // slide style from DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesLabelRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // OK only dismisses; it does not clear paused or restart the countdown.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Clears both flags first, because a stale flag would make the first onTick cancel the new
     * timer at once. It then builds a timer from remainingMillis with 100 ms ticks, replaces any
     * older timer, starts it and, if voz is on, speaks the start cue.
     */
    private void startCountdown(){
        paused = false;
        leaving = false;
        // A fresh press uses 10000 ms; after a pause at, say, 6 300 ms left, the new timer runs
        // only those 6 300 ms.
        long durationInMillis = remainingMillis;
        final long interval = 100;
        // The interval is also the divisor for progress, so changing it changes the bar's scale
        // too.
        TickCountdownTimer timer = new TickCountdownTimer(durationInMillis, interval) {
            @Override
            public void onFinish() {
                // Without this guard, a finish that arrives after a pause or a departure would
                // still open the workout screen.
                if (paused || leaving) {
                    return;
                }
                // The beep depends on the pito preference and the spoken name on voz; both default
                // to on when the key is missing.
                if(prefs.getBoolean("pito", true)){AlertSound.playAlert(getApplicationContext());}
                if(prefs.getBoolean("voz", true)){
                    // Announces position 1, the first exercise the workout screen will start with.
                    String toSpeak = exerciseTitle1;
                    speechHelper.speak(toSpeak);}
                progressBar.setProgress(0);
                // Opens the workout screen with no transition animation, then finishAffinity
                // closes this activity and those below it in the task with the same affinity, so
                // back does not return here.
                Intent intent = new Intent(Dia26.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // A flag set by pausing or leaving stops the countdown here, on the next tick, so
                // it takes effect within one interval (up to 100 ms) rather than at once.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division rounds down: 9 450 ms left shows 9, and anything under 1
                    // 000 ms shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2Text.setText("");
                    // One unit per 100 ms: 10 000 ms left gives 100 and 9 450 ms gives 94, falling
                    // to 0 at the end, where onFinish also sets 0.
                    int progress = (int) (millisUntilFinished / interval);
                    progressBar.setProgress(progress);
                    // Saving the time left on every tick is what lets a pause, onPause or a second
                    // start carry on from here.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // Cancels the old timer before storing the new one, so a second start press cannot leave
        // two timers both calling onFinish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        // Spoken right after the timer starts, so the cue and the first ticks overlap.
        if(prefs.getBoolean("voz", true)){
            String string_start = getResources().getString(R.string.start2);
            speechHelper.speak(string_start);}
    }

    /**
     * Does not call super; sets leaving so that any running countdown cancels on its next tick and
     * its finish does nothing, then closes this screen and opens Plan4Est.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Runs before the activity is hidden, whether by another screen, a dialog activity or the home
     * button.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        // Cancels at once instead of waiting for the next tick; the flags stay as they are, and
        // the time left stays in remainingMillis.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Resumes only a countdown that onPause found running; on the first resume after onCreate the
     * flag is false, so nothing starts until start is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later resume restarts again only if the next onPause
            // sets the flag again.
            resumeCountdown = false;
            startCountdown();
        }
    }
}
