/*
 * Runs the screen for day 24 of a stretching plan: it lists fifteen exercises and then counts down
 * a short lead-in before the workout screen opens. onCreate fills class-wide static fields with
 * the day header and each exercise's title, description, gif and video key, then copies them into
 * the layout's views. Tapping a row opens a detail screen with that row's data. The start, pause,
 * back, edit and info controls drive one countdown through two flags, pause and left, that the
 * countdown reads on every tick. onPause and onResume stop and restart the countdown from the time
 * it had left.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity that owns the lead-in countdown and the per-day exercise data. Its header and exercise
 * fields are public static, so they are shared by the class rather than by one instance, and each
 * onCreate overwrites them.
 */
public class Dia24 extends AppCompatActivity {
    /**
     * timerText shows the whole seconds left. timerLabel shows the start text until the first tick
     * clears it.
     */
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "pito" (alert sound) and "voz" (speech) switches.
     * Both count as on when the key has never been stored.
     */
    private SharedPreferences prefs;
    /**
     * Stays null until onCreate builds and initialises it, so startTimer, which may speak, must
     * not run before onCreate has finished.
     */
    private SpeechHelper speechHelper = null;

    //Variables Parametros
    private boolean pause = false;
    /**
     * The current lead-in countdown, or null before the first start. Only one is kept at a time:
     * startTimer cancels the old one before it replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and neither flag was set. onResume reads it
     * to decide whether to start again.
     */
    private boolean resumeCountdown = false;
    /**
     * left marks that the user has moved to another screen, and pause marks a stop that the user
     * asked for. Either one makes the next tick cancel the countdown and makes onFinish do
     * nothing, and startTimer clears both.
     */
    private boolean left = false;

    //Tiempo
    private long actTime = 10 * 1000;//Tiempo de Espera al comenzar

    //Detalle de Clase - Configuracion Actual
    public static String day1, exSeconds1, restSeconds1;
    /**
     * Title, description, gif and video key for each of the fifteen exercise rows. The number in
     * each name is the row it feeds. onCreate assigns all of them before any of them is read here.
     */
    public static String ex1Title1, ex1Desc1, ex1Gif1, ex1Video1;
    public static String ex2Title2, ex2Desc2, ex2Gif2, ex2Video2;
    public static String ex3Title3, ex3Desc3, ex3Gif3, ex3Video3;
    public static String ex4Title4, ex4Desc4, ex4Gif4, ex4Video4;
    public static String ex5Title5, ex5Desc5, ex5Gif5, ex5Video5;
    public static String ex6Title6, ex6Desc6, ex6Gif6, ex6Video6;
    public static String ex7Title7, ex7Desc7, ex7Gif7, ex7Video7;
    public static String ex8Title8, ex8Desc8, ex8Gif8, ex8Video8;
    public static String ex9Title9, ex9Desc9, ex9Gif9, ex9Video9;
    public static String ex10Title10, ex10Desc10, ex10Gif10, ex10Video10;
    public static String ex11Title11, ex11Desc11, ex11Gif11, ex11Video11;
    public static String ex12Title12, ex12Desc12, ex12Gif12, ex12Video12;
    public static String ex13Title13, ex13Desc13, ex13Gif13, ex13Video13;
    public static String ex14Title14, ex14Desc14, ex14Gif14, ex14Video14;
    public static String ex15Title15, ex15Desc15, ex15Gif15, ex15Video15;
    /**
     * These are resource ids for strings and a drawable, not text. The views take them through
     * their int overloads of setText and setImageResource.
     */
    public static int planTitle1, routineTitle1, coach1, desc1, img1, dayTitle1;

    /**
     * Clears both stop flags and starts a new countdown from actTime, ticking every 100 ms. A
     * timer that is still running is cancelled first, so two timers never run at the same time.
     */
    private void startTimer(){
        pause = false;
        left = false;
        if (timer != null) {
            timer.cancel();
        }
        // actTime starts at 10 000 ms, and each tick writes back the time still left. A restart
        // after a pause therefore goes on from, for example, 6 300 ms, and not from 10 seconds. It
        // ticks every 100 ms.
        timer = new TickCountdownTimer(actTime, 100){
            @Override
            public void onFinish() {
                // A finish that arrives after a pause, or after leaving for another screen, must
                // not open the workout, so it returns before any sound, speech or navigation.
                if (pause || left) {
                    return;
                }
                // Plays the alert only when the "pito" preference is on, and it is treated as on
                // when the key is unset.
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getApplicationContext());
                }
                // Speaks the first exercise's title when "voz" is on, so the user hears which
                // exercise comes first as the workout opens.
                if (prefs.getBoolean("voz", true)){
                    String sn = ex1Title1;
                    speechHelper.speak(sn);
                }
                // The progress bar is set to empty, because the last tick may have left a small
                // value such as 1 for 100 ms.
                progressBar.setProgress(0);
                // The workout screen opens with no transition animation. finishAffinity then
                // closes this activity and the activities below it in the task that share its
                // affinity, so going back from the workout does not land here.
                Intent i = new Intent(Dia24.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and leave only set flags; this check is what cancels the timer on its next
                // tick. onPause and startTimer cancel it directly, and onFinish checks the flags.
                if (pause || left){
                    cancel();
                }else{
                    // The shown number uses integer division, so 9 950 ms shows 9 and 950 ms shows
                    // 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start text that onCreate put in timerLabel, once counting has
                    // begun.
                    timerLabel.setText("");
                    // Progress is counted in tenths of a second: 9 950 ms gives 99, so a full 10 s
                    // lead-in runs from 100 down to 0, and the half-turn rotation set in onCreate
                    // puts the bar's start on the opposite side. The remaining time is then saved
                    // to actTime so a later startTimer resumes from it.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    //Tiempo Actual
                    actTime = millisUntilFinished;
                }
            }
        };
        // The start phrase is spoken after the countdown begins, and on every call. A resume
        // through onResume and a second tap on start both speak it again.
        timer.start();
        if (prefs.getBoolean("voz", true)){
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting left before finishing means a countdown still ticking cancels itself, onFinish
        // does nothing, and onPause will not mark the countdown for resuming.
        left = true;
        // The superclass method is not called, so the default back handling is replaced by
        // finishing here and opening the plan screen.
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !pause && !left;
        if (timer != null) {
            // The countdown is cancelled directly here and not left to the flag check, because no
            // flag is set on this path and it would otherwise keep running in the background.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before the restart so that a later resume does not start a
            // second countdown. startTimer goes on from the time saved in actTime.
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        /** Header */
        {
            // The day number is kept as text, "24", and goes into both the header and the info
            // dialog.
            day1 = "24";
            // dayTitle1 and the other header values are resource ids stored into the shared static
            // fields.
            dayTitle1 = R.string.dia24;
            routineTitle1 = R.string.espacio;
            coach1 = R.string.est_reliefPain;
            desc1 = R.string.Desc_estiramientoa;
            planTitle1 = R.string.est_plans_03;
            img1 = R.drawable.est_plans_03;

            /** Header Views */
            {
                // The header views are filled from the static values just assigned, so those
                // assignments must come first.
                ImageView img = findViewById(R.id.image);
                img.setImageResource(img1);

                TextView title = findViewById(R.id.titulo);
                title.setText(routineTitle1);

                TextView description = findViewById(R.id.desc);
                description.setText(desc1);

                TextView dia = findViewById(R.id.textDia);
                dia.setText(day1);
            }
        }

        /** Planes */
        {
            // The exercise and rest times are kept as strings, "30" and "15", and are only
            // displayed, never parsed here.
            exSeconds1 = "30";
            restSeconds1 = "15";

            // Rows 6 to 10 and rows 11 to 15 repeat the strings, images and keys of rows 1 to 5 in
            // the same order, so the day lists the same five exercises three times over.
            ex1Title1 = getResources().getString(R.string.z02);
            ex1Desc1 = getResources().getString(R.string.Desc_z02);
            ex1Gif1 = ExerciseImages.exerciseImageZ02;
            // The video value is taken unchanged from EncodedKeys and later passed on as the row's
            // "video" extra.
            ex1Video1 = EncodedKeys.encLowerA;

            ex2Title2 = getResources().getString(R.string.z03);
            ex2Desc2 = getResources().getString(R.string.Desc_z03);
            ex2Gif2 = ExerciseImages.exerciseImageZ03;
            ex2Video2 = EncodedKeys.encLowerB;

            ex3Title3 = getResources().getString(R.string.z04);
            ex3Desc3 = getResources().getString(R.string.Desc_z04);
            ex3Gif3 = ExerciseImages.exerciseImageZ04;
            ex3Video3 = EncodedKeys.encLowerC;

            ex4Title4 = getResources().getString(R.string.est_49);
            ex4Desc4 = getResources().getString(R.string.Desc_est_49);
            ex4Gif4 = ExerciseImages.exerciseImage49;
            ex4Video4 = EncodedKeys.encLowerM0;

            ex5Title5 = getResources().getString(R.string.est_61);
            ex5Desc5 = getResources().getString(R.string.Desc_est_61);
            ex5Gif5 = ExerciseImages.exerciseImage61;
            ex5Video5 = EncodedKeys.encLowerY0;

            ex6Title6 = getResources().getString(R.string.z02);
            ex6Desc6 = getResources().getString(R.string.Desc_z02);
            ex6Gif6 = ExerciseImages.exerciseImageZ02;
            ex6Video6 = EncodedKeys.encLowerA;

            ex7Title7 = getResources().getString(R.string.z03);
            ex7Desc7 = getResources().getString(R.string.Desc_z03);
            ex7Gif7 = ExerciseImages.exerciseImageZ03;
            ex7Video7 = EncodedKeys.encLowerB;

            ex8Title8 = getResources().getString(R.string.z04);
            ex8Desc8 = getResources().getString(R.string.Desc_z04);
            ex8Gif8 = ExerciseImages.exerciseImageZ04;
            ex8Video8 = EncodedKeys.encLowerC;

            ex9Title9 = getResources().getString(R.string.est_49);
            ex9Desc9 = getResources().getString(R.string.Desc_est_49);
            ex9Gif9 = ExerciseImages.exerciseImage49;
            ex9Video9 = EncodedKeys.encLowerM0;

            ex10Title10 = getResources().getString(R.string.est_61);
            ex10Desc10 = getResources().getString(R.string.Desc_est_61);
            ex10Gif10 = ExerciseImages.exerciseImage61;
            ex10Video10 = EncodedKeys.encLowerY0;

            ex11Title11 = getResources().getString(R.string.z02);
            ex11Desc11 = getResources().getString(R.string.Desc_z02);
            ex11Gif11 = ExerciseImages.exerciseImageZ02;
            ex11Video11 = EncodedKeys.encLowerA;

            ex12Title12 = getResources().getString(R.string.z03);
            ex12Desc12 = getResources().getString(R.string.Desc_z03);
            ex12Gif12 = ExerciseImages.exerciseImageZ03;
            ex12Video12 = EncodedKeys.encLowerB;

            ex13Title13 = getResources().getString(R.string.z04);
            ex13Desc13 = getResources().getString(R.string.Desc_z04);
            ex13Gif13 = ExerciseImages.exerciseImageZ04;
            ex13Video13 = EncodedKeys.encLowerC;

            ex14Title14 = getResources().getString(R.string.est_49);
            ex14Desc14 = getResources().getString(R.string.Desc_est_49);
            ex14Gif14 = ExerciseImages.exerciseImage49;
            ex14Video14 = EncodedKeys.encLowerM0;

            ex15Title15 = getResources().getString(R.string.est_61);
            ex15Desc15 = getResources().getString(R.string.Desc_est_61);
            ex15Gif15 = ExerciseImages.exerciseImage61;
            ex15Video15 = EncodedKeys.encLowerY0;

            /** Text Views */
            {
                // Titles go into text01 to text15 in row order. If the layout lacks any of these
                // ids, findViewById returns null and setText throws.
                TextView text01 = findViewById(R.id.text01);
                text01.setText(ex1Title1);

                TextView text02 = findViewById(R.id.text02);
                text02.setText(ex2Title2);

                TextView text03 = findViewById(R.id.text03);
                text03.setText(ex3Title3);

                TextView text04 = findViewById(R.id.text04);
                text04.setText(ex4Title4);

                TextView text05 = findViewById(R.id.text05);
                text05.setText(ex5Title5);

                TextView text06 = findViewById(R.id.text06);
                text06.setText(ex6Title6);

                TextView text07 = findViewById(R.id.text07);
                text07.setText(ex7Title7);

                TextView text08 = findViewById(R.id.text08);
                text08.setText(ex8Title8);

                TextView text09 = findViewById(R.id.text09);
                text09.setText(ex9Title9);

                TextView text10 = findViewById(R.id.text10);
                text10.setText(ex10Title10);

                TextView text11 = findViewById(R.id.text11);
                text11.setText(ex11Title11);

                TextView text12 = findViewById(R.id.text12);
                text12.setText(ex12Title12);

                TextView text13 = findViewById(R.id.text13);
                text13.setText(ex13Title13);

                TextView text14 = findViewById(R.id.text14);
                text14.setText(ex14Title14);

                TextView text15 = findViewById(R.id.text15);
                text15.setText(ex15Title15);
            }

            /** GifView */
            {
                // Glide loads each gif asynchronously into its view, and the request is bound to
                // this activity's lifecycle through Glide.with(this).
                GifImageView gif01 = findViewById(R.id.gif01);
                Glide.with(this).load(ex1Gif1).into(gif01);

                GifImageView gif02 = findViewById(R.id.gif02);
                Glide.with(this).load(ex2Gif2).into(gif02);

                GifImageView gif03 = findViewById(R.id.gif03);
                Glide.with(this).load(ex3Gif3).into(gif03);

                GifImageView gif04 = findViewById(R.id.gif04);
                Glide.with(this).load(ex4Gif4).into(gif04);

                GifImageView gif05 = findViewById(R.id.gif05);
                Glide.with(this).load(ex5Gif5).into(gif05);

                GifImageView gif06 = findViewById(R.id.gif06);
                Glide.with(this).load(ex6Gif6).into(gif06);

                GifImageView gif07 = findViewById(R.id.gif07);
                Glide.with(this).load(ex7Gif7).into(gif07);

                GifImageView gif08 = findViewById(R.id.gif08);
                Glide.with(this).load(ex8Gif8).into(gif08);

                GifImageView gif09 = findViewById(R.id.gif09);
                Glide.with(this).load(ex9Gif9).into(gif09);

                GifImageView gif10 = findViewById(R.id.gif10);
                Glide.with(this).load(ex10Gif10).into(gif10);

                GifImageView gif11 = findViewById(R.id.gif11);
                Glide.with(this).load(ex11Gif11).into(gif11);

                GifImageView gif12 = findViewById(R.id.gif12);
                Glide.with(this).load(ex12Gif12).into(gif12);

                GifImageView gif13 = findViewById(R.id.gif13);
                Glide.with(this).load(ex13Gif13).into(gif13);

                GifImageView gif14 = findViewById(R.id.gif14);
                Glide.with(this).load(ex14Gif14).into(gif14);

                GifImageView gif15 = findViewById(R.id.gif15);
                Glide.with(this).load(ex15Gif15).into(gif15);
            }

            /** Segundos */
            {
                // Every row shows the same exercise time, exSeconds1. The rows carry no
                // per-exercise duration.
                TextView secs01 = findViewById(R.id.secs01);
                secs01.setText(exSeconds1);

                TextView secs02 = findViewById(R.id.secs02);
                secs02.setText(exSeconds1);

                TextView secs03 = findViewById(R.id.secs03);
                secs03.setText(exSeconds1);

                TextView secs04 = findViewById(R.id.secs04);
                secs04.setText(exSeconds1);

                TextView secs05 = findViewById(R.id.secs05);
                secs05.setText(exSeconds1);

                TextView secs06 = findViewById(R.id.secs06);
                secs06.setText(exSeconds1);

                TextView secs07 = findViewById(R.id.secs07);
                secs07.setText(exSeconds1);

                TextView secs08 = findViewById(R.id.secs08);
                secs08.setText(exSeconds1);

                TextView secs09 = findViewById(R.id.secs09);
                secs09.setText(exSeconds1);

                TextView secs10 = findViewById(R.id.secs10);
                secs10.setText(exSeconds1);

                TextView secs11 = findViewById(R.id.secs11);
                secs11.setText(exSeconds1);

                TextView secs12 = findViewById(R.id.secs12);
                secs12.setText(exSeconds1);

                TextView secs13 = findViewById(R.id.secs13);
                secs13.setText(exSeconds1);

                TextView secs14 = findViewById(R.id.secs14);
                secs14.setText(exSeconds1);

                TextView secs15 = findViewById(R.id.secs15);
                secs15.setText(exSeconds1);
            }

            /** Layouts */
            {
                // Each row layout is the tap target for that exercise's detail screen.
                LinearLayout ejercicio1 = findViewById(R.id.layoutEjer01);
                LinearLayout ejercicio2 = findViewById(R.id.layoutEjer02);
                LinearLayout ejercicio3 = findViewById(R.id.layoutEjer03);
                LinearLayout ejercicio4 = findViewById(R.id.layoutEjer04);
                LinearLayout ejercicio5 = findViewById(R.id.layoutEjer05);
                LinearLayout ejercicio6 = findViewById(R.id.layoutEjer06);
                LinearLayout ejercicio7 = findViewById(R.id.layoutEjer07);
                LinearLayout ejercicio8 = findViewById(R.id.layoutEjer08);
                LinearLayout ejercicio9 = findViewById(R.id.layoutEjer09);
                LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
                LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
                LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
                LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
                LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
                LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

                //Detalles de Ejercicios-----------------------------------------------------------

                ejercicio1.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    // Setting both flags stops the countdown on its next tick and keeps onPause
                    // from scheduling a resume. After coming back, the user must tap start, which
                    // goes on from the saved time.
                    pause = true;
                    left = true;
                    // Four extras, "titulo", "desc", "gif" and "video", carry this row's values to
                    // the detail activity. Every other row repeats this pattern with its own
                    // fields.
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex1Title1);//Title
                    i.putExtra("desc", ex1Desc1);//Description
                    i.putExtra("gif", ex1Gif1);//Gifs
                    i.putExtra("video", ex1Video1);//Videos
                    startActivity(i);
                }});

                // The same handler is used for row 2, differing only in which static fields it
                // sends.
                ejercicio2.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex2Title2);//Title
                    i.putExtra("desc", ex2Desc2);//Description
                    i.putExtra("gif", ex2Gif2);//Gifs
                    i.putExtra("video", ex2Video2);//Videos
                    startActivity(i);
                }});

                ejercicio3.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex3Title3);//Title
                    i.putExtra("desc", ex3Desc3);//Description
                    i.putExtra("gif", ex3Gif3);//Gifs
                    i.putExtra("video", ex3Video3);//Videos
                    startActivity(i);
                }});

                ejercicio4.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex4Title4);//Title
                    i.putExtra("desc", ex4Desc4);//Description
                    i.putExtra("gif", ex4Gif4);//Gifs
                    i.putExtra("video", ex4Video4);//Videos
                    startActivity(i);
                }});

                ejercicio5.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex5Title5);//Title
                    i.putExtra("desc", ex5Desc5);//Description
                    i.putExtra("gif", ex5Gif5);//Gifs
                    i.putExtra("video", ex5Video5);//Videos
                    startActivity(i);
                }});

                ejercicio6.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex6Title6);//Title
                    i.putExtra("desc", ex6Desc6);//Description
                    i.putExtra("gif", ex6Gif6);//Gifs
                    i.putExtra("video", ex6Video6);//Videos
                    startActivity(i);
                }});

                ejercicio7.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex7Title7);//Title
                    i.putExtra("desc", ex7Desc7);//Description
                    i.putExtra("gif", ex7Gif7);//Gifs
                    i.putExtra("video", ex7Video7);//Videos
                    startActivity(i);
                }});

                ejercicio8.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex8Title8);//Title
                    i.putExtra("desc", ex8Desc8);//Description
                    i.putExtra("gif", ex8Gif8);//Gifs
                    i.putExtra("video", ex8Video8);//Videos
                    startActivity(i);
                }});

                ejercicio9.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex9Title9);//Title
                    i.putExtra("desc", ex9Desc9);//Description
                    i.putExtra("gif", ex9Gif9);//Gifs
                    i.putExtra("video", ex9Video9);//Videos
                    startActivity(i);
                }});

                ejercicio10.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex10Title10);//Title
                    i.putExtra("desc", ex10Desc10);//Description
                    i.putExtra("gif", ex10Gif10);//Gifs
                    i.putExtra("video", ex10Video10);//Videos
                    startActivity(i);
                }});

                ejercicio11.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex11Title11);//Title
                    i.putExtra("desc", ex11Desc11);//Description
                    i.putExtra("gif", ex11Gif11);//Gifs
                    i.putExtra("video", ex11Video11);//Videos
                    startActivity(i);
                }});

                ejercicio12.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex12Title12);//Title
                    i.putExtra("desc", ex12Desc12);//Description
                    i.putExtra("gif", ex12Gif12);//Gifs
                    i.putExtra("video", ex12Video12);//Videos
                    startActivity(i);
                }});

                ejercicio13.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex13Title13);//Title
                    i.putExtra("desc", ex13Desc13);//Description
                    i.putExtra("gif", ex13Gif13);//Gifs
                    i.putExtra("video", ex13Video13);//Videos
                    startActivity(i);
                }});

                ejercicio14.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex14Title14);//Title
                    i.putExtra("desc", ex14Desc14);//Description
                    i.putExtra("gif", ex14Gif14);//Gifs
                    i.putExtra("video", ex14Video14);//Videos
                    startActivity(i);
                }});

                ejercicio15.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                    pause = true;
                    left = true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo", ex15Title15);//Title
                    i.putExtra("desc", ex15Desc15);//Description
                    i.putExtra("gif", ex15Gif15);//Gifs
                    i.putExtra("video", ex15Video15);//Videos
                    startActivity(i);
                }});
            }
        }

        /** Main Views */
        {
            progressBar = findViewById(R.id.progressBar);
            // The bar is rotated by a half turn, so it fills and empties from the side opposite
            // its default one.
            progressBar.setRotation(180);
            timerText = findViewById(R.id.timer);
            timerLabel = findViewById(R.id.timer2);
            // The start text stays shown until the first tick clears it.
            timerLabel.setText(R.string.start);
            // The speech helper is built and initialised here, before any control that calls
            // startTimer can be used.
            speechHelper = new SpeechHelper();
            speechHelper.init(Dia24.this);

            ImageView buttonBack = findViewById(R.id.buttonClose);
            // The close button goes through onBackPressed, so it sets the same flag and opens the
            // same plan screen.
            buttonBack.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {onBackPressed();}});

            ImageView buttonMenu = findViewById(R.id.buttonMenu);
            // Opens the shared menu dialog. The countdown flags are left untouched.
            buttonMenu.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){new MenuDialog(Dia24.this);}});

            ImageView buttonEditar = findViewById(R.id.buttonEditar);
            buttonEditar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                // Only pause is set here, but that is enough: onPause then sees pause and does not
                // schedule a resume, so the countdown stays stopped after the settings screen.
                pause = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }});

            // prefs is assigned after the listeners above are registered. This works because
            // clicks can only arrive after onCreate returns, and by then prefs is set.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            ImageView buttonInfo = findViewById(R.id.buttonInfo);
            buttonInfo.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                // Pausing before the dialog opens stops the countdown on its next tick. Closing
                // the dialog does not restart it; a tap on start does.
                pause = true;
                new InfoDialog(Dia24.this);
            }});

            ImageView start = findViewById(R.id.continuar);
            start.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                // Starts or resumes the lead-in from actTime. A tap while the countdown is running
                // cancels it and starts a new one from the time already reached, and speaks the
                // start phrase again.
                startTimer();
            }});

            // This local variable named pause hides the boolean field inside the listener, which
            // is why the handler below reaches the field through Dia24.this.
            ImageView pause = findViewById(R.id.pausa);
            pause.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
                // Speaks the pause phrase when "voz" is on. The phrase is spoken before the flag
                // is set.
                if (prefs.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn);
                }
                // Only the flag changes. The countdown cancels itself on the next tick, within
                // about 100 ms, and actTime keeps the time left at the last tick.
                Dia24.this.pause = true;
            }});
        }
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it can reach the activity's static header fields and resources. Constructing
     * it builds and shows the dialog right away, and the object is not kept afterwards.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // The dialog is created per call, so each info tap shows a new dialog built from the
            // current static values.
            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the window background made transparent, so the dialog's
            // own layout sets its look.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key can close the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window is sized after setContentView: it takes the full width and the height of
            // its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is anchored to the bottom of the screen and uses the animation style set
            // on the line above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            // The day is a String, so it is shown as is. The plan, routine, description and coach
            // values below are ids, so setText(int) looks them up as resources.
            dia.setText(day1);

            TextView plans = dialog.findViewById(R.id.textPlanes);
            plans.setText(planTitle1);

            TextView routine = dialog.findViewById(R.id.textRutina);
            routine.setText(routineTitle1);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(desc1);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times are shown as the raw strings set in onCreate, "30" and
            // "15".
            timeEx.setText(exSeconds1);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(restSeconds1);

            TextView trainer = dialog.findViewById(R.id.textCoach);
            trainer.setText(coach1);

            Button button = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. The countdown stays paused until start is tapped.
            button.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {dialog.dismiss();}});
            dialog.show();
        }
    }
}
