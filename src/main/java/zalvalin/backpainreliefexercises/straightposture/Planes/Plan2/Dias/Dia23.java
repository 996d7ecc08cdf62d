/*
 * Shows one plan day's exercise list and runs a 10-second countdown before handing over to the
 * workout screen. onCreate fills class-level static fields with the day's labels and fifteen
 * exercise entries, puts them into the layout and wires the buttons. Tapping an exercise row opens
 * a detail screen with that entry's title, description, image and video key. startCountdown,
 * onPause, onResume and the click handlers share remainingMillis, paused, navigating and
 * resumeCountdown: each tick saves the time left, a set paused or navigating flag makes the next
 * tick cancel the timer, and onResume restarts it from where it stopped. When the countdown ends,
 * it plays the alert and voice cues the preferences allow, opens ActFrags, and finishes this
 * activity and those below it with the same affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Runs as an activity, and all setup happens in onCreate. That must complete before any timer code
 * runs, because the timer callbacks use the views, prefs and voice that onCreate assigns.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Shows the time left in tenths of a second. It is rotated in onCreate, and only the timer
     * callbacks set its value.
     */
    private ProgressBar progressBar;
    private TextView timerText, timerSubText;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate, and every speak call below relies on that having
     * happened first.
     */
    private SpeechHelper voice = null;

    /**
     * Time left in milliseconds, starting at 10000. Each tick overwrites it, so a timer rebuilt by
     * startCountdown continues from the last tick rather than from 10 seconds. Nothing in this
     * class sets it back to 10000 once it has dropped.
     */
    private long remainingMillis = 10000;
    /**
     * Set by the pause, info and edit buttons and by row taps, and read on every tick and at
     * finish. Setting it does not cancel the timer by itself: the next tick sees it and cancels.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown. onPause uses the null to tell that no countdown has
     * ever started, so nothing is restarted.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running freely, then read and cleared in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Becomes true when the user leaves through a row tap or back. Like paused, it stops the timer
     * at the next tick, and it also stops onPause from arranging a restart. startCountdown clears
     * it.
     */
    private boolean navigating = false;

    /**
     * Day data is held at class level, so it keeps its values after the activity ends and each
     * onCreate overwrites it. The numbered fields line up by index: entry n is title n,
     * description n, image n and video n.
     */
    public static String dayNumber, exerciseSeconds, exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, restSeconds, exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * These hold resource IDs, not text, and are turned into text only where they are passed to
     * setText(int) or setImageResource.
     */
    public static int dayTitleRes, plansRes, routineLabelRes, descriptionRes, coachRes;
    public static int imageResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout containing the IDs used. A missing ID
        // returns null, and the following cast-and-call then throws.
        setContentView(R.layout.activity_clase_est_planes);

        // Shown as text in the header and in the info dialog, which is why it is a string rather
        // than a number.
        dayNumber = "23";
        dayTitleRes = R.string.dia23;
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_02;

        imageResId = R.drawable.est_plans_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Both durations are strings because they are only displayed, in each row and in the info
        // dialog. The countdown uses remainingMillis and never reads them.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Titles and descriptions are read from resources at creation time, so they follow the
        // device language then. Image sources and video keys come from shared constants in
        // ExerciseImages and EncodedKeys.
        exerciseTitle1 = getResources().getString(R.string.est_69);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_69);
        exerciseGif1 = ExerciseImages.exerciseImage69;
        exerciseVideo1 = EncodedKeys.encUpperG0;

        exerciseTitle2 = getResources().getString(R.string.est_63);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_63);
        exerciseGif2 = ExerciseImages.exerciseImage63;
        exerciseVideo2 = EncodedKeys.encUpperA0;

        exerciseTitle3 = getResources().getString(R.string.est_75);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_75);
        exerciseGif3 = ExerciseImages.exerciseImage75;
        exerciseVideo3 = EncodedKeys.encUpperM0;

        exerciseTitle4 = getResources().getString(R.string.est_76);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_76);
        exerciseGif4 = ExerciseImages.exerciseImage76;
        exerciseVideo4 = EncodedKeys.encUpperN0;

        exerciseTitle5 = getResources().getString(R.string.est_19);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_19);
        exerciseGif5 = ExerciseImages.exerciseImage19;
        exerciseVideo5 = EncodedKeys.encUpperI;

        exerciseTitle6 = getResources().getString(R.string.est_20);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_20);
        exerciseGif6 = ExerciseImages.exerciseImage20;
        exerciseVideo6 = EncodedKeys.encUpperJ;

        exerciseTitle7 = getResources().getString(R.string.est_10);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_10);
        exerciseGif7 = ExerciseImages.exerciseImage10;
        exerciseVideo7 = EncodedKeys.encLowerZ;

        exerciseTitle8 = getResources().getString(R.string.est_11);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_11);
        exerciseGif8 = ExerciseImages.exerciseImage11;
        exerciseVideo8 = EncodedKeys.encUpperA;

        exerciseTitle9 = getResources().getString(R.string.est_26);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_26);
        exerciseGif9 = ExerciseImages.exerciseImage26;
        exerciseVideo9 = EncodedKeys.encUpperP;

        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        exerciseGif10 = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_02);
        exerciseGif11 = ExerciseImages.exerciseImage02;
        exerciseVideo11 = EncodedKeys.encLowerR;

        // Entries 12 and 13 repeat the exercises of entries 9 and 10, and entry 15 repeats entry
        // 1. The same detail data therefore appears twice in the list.
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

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

        // Glide loads each image source asynchronously into its view. Because the request is bound
        // to this activity, loading stops when the activity is destroyed.
        GifImageView gif1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gif1);
        GifImageView gif2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif2);
        GifImageView gif3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif3);
        GifImageView gif4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif4);
        GifImageView gif5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif5);
        GifImageView gif6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif6);
        GifImageView gif7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif7);
        GifImageView gif8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif8);
        GifImageView gif9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif9);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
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

        // Each row layout is the tap target for one entry. The fifteen listeners below differ only
        // in which numbered fields they pass.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the next tick cancels the timer. The
                // onPause that follows also sees navigating and does not schedule a restart while
                // the detail screen covers this one.
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                // The four extras are sent under the names titulo, desc, gif and video, and the
                // detail screen receives the values under those keys.
                intentDetail.putExtra("titulo", exerciseTitle1);
                intentDetail.putExtra("desc", exerciseDesc1);
                intentDetail.putExtra("gif", exerciseGif1);
                intentDetail.putExtra("video", exerciseVideo1);
                startActivity(intentDetail);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle2);
                intentDetail.putExtra("desc", exerciseDesc2);
                intentDetail.putExtra("gif", exerciseGif2);
                intentDetail.putExtra("video", exerciseVideo2);
                startActivity(intentDetail);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle3);
                intentDetail.putExtra("desc", exerciseDesc3);
                intentDetail.putExtra("gif", exerciseGif3);
                intentDetail.putExtra("video", exerciseVideo3);
                startActivity(intentDetail);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle4);
                intentDetail.putExtra("desc", exerciseDesc4);
                intentDetail.putExtra("gif", exerciseGif4);
                intentDetail.putExtra("video", exerciseVideo4);
                startActivity(intentDetail);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle5);
                intentDetail.putExtra("desc", exerciseDesc5);
                intentDetail.putExtra("gif", exerciseGif5);
                intentDetail.putExtra("video", exerciseVideo5);
                startActivity(intentDetail);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle6);
                intentDetail.putExtra("desc", exerciseDesc6);
                intentDetail.putExtra("gif", exerciseGif6);
                intentDetail.putExtra("video", exerciseVideo6);
                startActivity(intentDetail);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle7);
                intentDetail.putExtra("desc", exerciseDesc7);
                intentDetail.putExtra("gif", exerciseGif7);
                intentDetail.putExtra("video", exerciseVideo7);
                startActivity(intentDetail);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle8);
                intentDetail.putExtra("desc", exerciseDesc8);
                intentDetail.putExtra("gif", exerciseGif8);
                intentDetail.putExtra("video", exerciseVideo8);
                startActivity(intentDetail);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle9);
                intentDetail.putExtra("desc", exerciseDesc9);
                intentDetail.putExtra("gif", exerciseGif9);
                intentDetail.putExtra("video", exerciseVideo9);
                startActivity(intentDetail);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle10);
                intentDetail.putExtra("desc", exerciseDesc10);
                intentDetail.putExtra("gif", exerciseGif10);
                intentDetail.putExtra("video", exerciseVideo10);
                startActivity(intentDetail);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle11);
                intentDetail.putExtra("desc", exerciseDesc11);
                intentDetail.putExtra("gif", exerciseGif11);
                intentDetail.putExtra("video", exerciseVideo11);
                startActivity(intentDetail);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle12);
                intentDetail.putExtra("desc", exerciseDesc12);
                intentDetail.putExtra("gif", exerciseGif12);
                intentDetail.putExtra("video", exerciseVideo12);
                startActivity(intentDetail);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle13);
                intentDetail.putExtra("desc", exerciseDesc13);
                intentDetail.putExtra("gif", exerciseGif13);
                intentDetail.putExtra("video", exerciseVideo13);
                startActivity(intentDetail);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle14);
                intentDetail.putExtra("desc", exerciseDesc14);
                intentDetail.putExtra("gif", exerciseGif14);
                intentDetail.putExtra("video", exerciseVideo14);
                startActivity(intentDetail);
            }
        });

        // The last row follows the same flow as the first, using entry 15's fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                Intent intentDetail = new Intent(getApplicationContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", exerciseTitle15);
                intentDetail.putExtra("desc", exerciseDesc15);
                intentDetail.putExtra("gif", exerciseGif15);
                intentDetail.putExtra("video", exerciseVideo15);
                startActivity(intentDetail);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar upside down and mirrored, so it fills from the
        // opposite end. Its progress is set only by the timer ticks.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerSubText = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        timerSubText.setText(R.string.start);

        // Inicializar voz
        voice = new SpeechHelper();
        // init receives this activity as its context before any speak call.
        voice.init(this);

        // Botón Cerrar
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the system back key, so the close button also sets
                // navigating and returns to Plan2Est.
                onBackPressed();
            }
        });

        // Botón Menú
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is not kept. Opening the menu does not set paused, so a
                // running countdown keeps going behind it.
                new MenuDialog(Dia23.this);
            }
        });

        // Botón Editar
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets paused but not navigating. onPause then sees paused and schedules no
                // restart, so after coming back the user has to press continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // SharedPreferences para audio
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón Info
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown at its next tick before showing the plan details. Closing
                // the dialog does not restart it.
                paused = true;
                new InfoDialog(Dia23.this);
            }
        });

        // Botón Continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts, or resumes from remainingMillis. Pressing it while the timer is running
                // replaces the timer and repeats the start voice cue.
                startCountdown();
            }
        });

        // Botón Pausa
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice prompts are on unless the voz preference is stored as false. The pause cue
                // is spoken even when no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseText);
                }
                paused = true;
            }
        });

        // Nuevo Intent
        onNewIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Set before finish so the onPause that follows does not arrange a restart. The timer it
        // cancels is never restarted.
        navigating = true;
        finish();
        // The plan screen is started after this one is finished, so leaving here goes to Plan2Est
        // rather than through the default back handling.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !navigating;
        // Example: if the screen turns off while the timer is running freely, resumeCountdown
        // becomes true, the timer is cancelled and remainingMillis keeps the last tick. If pause
        // had been pressed first, resumeCountdown is false and nothing restarts.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that a later resume without a new onPause does not start the countdown
        // again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    private void startCountdown() {
        // Clearing both flags is what lets the new timer's ticks run. Without this, the first tick
        // would see a stale flag and cancel at once.
        paused = false;
        navigating = false;

        // Each call cancels any earlier timer and starts a new one, so only one runs on these
        // fields.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from whatever remainingMillis holds, with 100 ms given as the tick interval.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself rather than being cancelled by the click handlers, so a
                // pause takes effect on the next tick. remainingMillis keeps the value from the
                // tick before.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction. For example, 7450 ms shows 7 and sets
                // progress 74, while 10000 ms shows 10 and sets progress 100.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerSubText.setText("");
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved on every tick, so a cancel at any point loses at most one interval of
                // progress.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A pause or navigation that happened after the last tick still blocks the
                // hand-off here.
                if (paused || navigating) {
                    return;
                }
                // The alert sound is on unless the pito preference is stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Only entry 1's title is spoken here.
                    String text1 = exerciseTitle1;
                    voice.speak(text1);
                }

                // Cleared explicitly because the last tick can leave the bar above zero.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia23.this, ActFrags.class);
                startActivity(intent);
                // Passing zero for both animations removes the transition for this switch.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // pressing back from ActFrags does not land here.
                finishAffinity();
            }
        };
        timer.start();

        // Voz
        if (prefs.getBoolean("voz", true)) {
                // Spoken on every call, including restarts from onResume, so returning to the app
                // repeats the start cue.
                String startText = getResources().getString(R.string.start2);
                voice.speak(startText);
        }
    }

    /**
     * A non-static inner class, so it can read the enclosing activity's fields. Constructing one
     * builds and shows the dialog at once, and callers discard the instance.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, which is the order
            // requestWindowFeature requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A cancelable dialog can be closed with the back key without pressing OK.
            dialog.setCancelable(true);
            // The transparent window background means only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width and height fitted to the content, applied to the window after the
            // content is set.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen, using the enter and exit animations from
            // DialogAnimation.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown that the info button paused
                    // stays paused until continue is pressed.
                    dialog.dismiss();
                }
            });

            // Shown from inside the constructor, so the dialog appears as soon as InfoDialog is
            // created.
            dialog.show();
        }
    }
}
