/*
 * Runs one day of a stretching plan: it fills fifteen exercise rows with titles, animated images
 * and durations, and runs a single countdown before the exercise sequence begins. onCreate writes
 * the day's text, timings and per-slot exercise data into public static fields, then binds them to
 * views and click listeners. startCountdown drives a TickCountdownTimer whose ticks update the
 * seconds label, the progress bar and remainingMillis. The flags paused and leaving are shared by
 * the click handlers, the timer callbacks and onPause/onResume, and they decide whether a running
 * countdown stops, resumes or hands off. When the countdown ends unpaused, control passes to
 * ActFrags and this task's activities are finished.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Single screen for day 1 of plan 5; all state lives in this instance except the static exercise
 * data, which onCreate overwrites each time the activity is created.
 */
public class Dia01 extends AppCompatActivity {

    /**
     * timerText shows whole seconds left during the countdown; startText shows the start prompt
     * until the first tick blanks it.
     */
    private TextView timerText, startText;
    /**
     * Driven from onTick as millis / 100, so the 10000 ms starting value maps to 100.
     */
    private ProgressBar progressBar;
    /**
     * Read for the "voz" (speech) and "pito" (alert sound) switches, both defaulting to true when
     * unset; assigned in onCreate before any listener that uses it can fire.
     */
    private SharedPreferences prefs;

    /**
     * Created and initialised in onCreate; used for the pause, start and first-exercise
     * announcements.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Set by the pause button, the exercise rows, the settings button and the info button; only
     * startCountdown clears it, and onTick, onFinish and onPause all check it.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown; each start cancels the previous instance before
     * replacing it, so at most one countdown updates the views.
     */
    private TickCountdownTimer timer;
    /**
     * One-shot flag: onPause records whether a live countdown was interrupted, and onResume
     * consumes it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user navigates away (back, close, exercise rows); it stops the timer the same
     * way paused does and keeps onPause from arming a resume.
     */
    private boolean leaving = false;

    /**
     * Starts at 10000 and is overwritten on every tick, and nothing shown resets it, so a restart
     * continues from the last tick rather than from the beginning; for example, paused at a tick
     * of 6300 ms, a restart counts down from 6300, showing 6 and progress 63.
     */
    private long remainingMillis = 10000;

    /**
     * Per-slot descriptions, index 1 to 15, matching the layout rows of the same number.
     */
    public static String
            exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5,
            exerciseDesc6, exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10,
            exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;

    /**
     * Plain strings shown directly in text views; exerciseSeconds goes to every row's duration
     * label and to the info dialog, restSeconds only to the dialog.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;

    /**
     * Per-slot titles; slot 1's title is also what onFinish speaks.
     */
    public static String
            exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5,
            exerciseTitle6, exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10,
            exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;

    /**
     * Per-slot image sources handed to Glide and to the detail screen.
     */
    public static String
            exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5,
            exerciseGif6, exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10,
            exerciseGif11, exerciseGif12, exerciseGif13, exerciseGif14, exerciseGif15;

    /**
     * Per-slot values copied from EncodedKeys and forwarded unchanged to the detail screen under
     * "video".
     */
    public static String
            exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5,
            exerciseVideo6, exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10,
            exerciseVideo11, exerciseVideo12, exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Android resource ids (strings and one drawable) that the header and the info dialog pass to
     * setText or setImageResource.
     */
    public static int planRes, routineRes, dayLabelRes, imageRes,
            reliefPainRes, descriptionRes;

    /**
     * Does not call super; it finishes this screen and explicitly opens Plan5Est instead.
     */
    @Override
    public void onBackPressed() {
        // Set before finish so the onPause that follows leaves resumeCountdown false and any
        // pending tick cancels the timer.
        leaving = true;
        finish();
        // finish only schedules destruction, so starting the next activity afterwards still works
        // from this context.
        Intent i = new Intent(this, Plan5Est.class);
        startActivity(i);
        return;
    }

    /**
     * Example: the screen turns off mid-count with no pause pressed, so resumeCountdown becomes
     * true; after the pause button, or after leaving for a detail row, it becomes false and the
     * user must tap continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling here stops both further ticks and onFinish while hidden; remainingMillis
            // keeps the value from the last tick.
            timer.cancel();
        }
    }

    /**
     * Clears the flag before restarting so a later onPause recomputes it from the fresh timer
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Order matters: the static fields are filled before the views and listeners read them, and
     * prefs is set before any countdown can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // Header values for this day; the same statics feed the info dialog later.
        dayNumber = "1";
        dayLabelRes = R.string.dia1;

        routineRes = R.string.espacio;
        descriptionRes = R.string.Desc_estiramientob;
        reliefPainRes = R.string.est_reliefPain;

        planRes = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;

        // Header image comes from the drawable id stored in imageRes.
        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageResource(imageRes);



        TextView textRutina = (TextView)findViewById(R.id.titulo);
        textRutina.setText(routineRes);

        TextView textDesc = (TextView)findViewById(R.id.desc);
        textDesc.setText(descriptionRes);

        TextView textDia = (TextView)findViewById(R.id.textDia);
        textDia.setText(dayNumber);


        // Stored as strings because they are only ever displayed, not parsed, in the code shown.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Slots 10 to 15 reuse the same title, description, image and video sources as slots 1 to
        // 6 in the same order (10 as 1, 11 as 2, up to 15 as 6).
        exerciseTitle1 =       getResources().getString(R.string.est_10);
        exerciseDesc1 =        getResources().getString(R.string.Desc_est_10);
        exerciseGif1 =         ExerciseImages.exerciseImage10;
        // Each slot's video value is taken as-is from an EncodedKeys constant; this class never
        // interprets it.
        exerciseVideo1 =       EncodedKeys.encLowerZ;

        exerciseTitle2 =       getResources().getString(R.string.est_11);
        exerciseDesc2 =        getResources().getString(R.string.Desc_est_11);
        exerciseGif2 =         ExerciseImages.exerciseImage11;
        exerciseVideo2 =       EncodedKeys.encUpperA;

        exerciseTitle3 =       getResources().getString(R.string.est_19);
        exerciseDesc3 =        getResources().getString(R.string.Desc_est_19);
        exerciseGif3 =         ExerciseImages.exerciseImage19;
        exerciseVideo3 =       EncodedKeys.encUpperI;

        exerciseTitle4 =       getResources().getString(R.string.est_20);
        exerciseDesc4 =        getResources().getString(R.string.Desc_est_20);
        exerciseGif4 =         ExerciseImages.exerciseImage20;
        exerciseVideo4 =       EncodedKeys.encUpperJ;

        exerciseTitle5 =       getResources().getString(R.string.est_26);
        exerciseDesc5 =        getResources().getString(R.string.Desc_est_26);
        exerciseGif5 =         ExerciseImages.exerciseImage26;
        exerciseVideo5 =       EncodedKeys.encUpperP;

        exerciseTitle6 =       getResources().getString(R.string.est_27);
        exerciseDesc6 =        getResources().getString(R.string.Desc_est_27);
        exerciseGif6 =         ExerciseImages.exerciseImage27;
        exerciseVideo6 =       EncodedKeys.encUpperQ;

        exerciseTitle7 =       getResources().getString(R.string.est_30);
        exerciseDesc7 =        getResources().getString(R.string.Desc_est_30);
        exerciseGif7 =         ExerciseImages.exerciseImage30;
        exerciseVideo7 =       EncodedKeys.encUpperT;

        exerciseTitle8 =          getResources().getString(R.string.est_45);
        exerciseDesc8 =           getResources().getString(R.string.Desc_est_45);
        exerciseGif8 =            ExerciseImages.exerciseImage45;
        exerciseVideo8 =          EncodedKeys.encLowerI0;

        exerciseTitle9 =          getResources().getString(R.string.est_46);
        exerciseDesc9 =           getResources().getString(R.string.Desc_est_46);
        exerciseGif9 =            ExerciseImages.exerciseImage46;
        exerciseVideo9 =          EncodedKeys.encLowerJ0;

        exerciseTitle10 =       getResources().getString(R.string.est_10);
        exerciseDesc10 =        getResources().getString(R.string.Desc_est_10);
        exerciseGif10 =         ExerciseImages.exerciseImage10;
        exerciseVideo10 =       EncodedKeys.encLowerZ;

        exerciseTitle11 =       getResources().getString(R.string.est_11);
        exerciseDesc11 =        getResources().getString(R.string.Desc_est_11);
        exerciseGif11 =         ExerciseImages.exerciseImage11;
        exerciseVideo11 =       EncodedKeys.encUpperA;

        exerciseTitle12 =       getResources().getString(R.string.est_19);
        exerciseDesc12 =        getResources().getString(R.string.Desc_est_19);
        exerciseGif12 =         ExerciseImages.exerciseImage19;
        exerciseVideo12 =       EncodedKeys.encUpperI;

        exerciseTitle13 =       getResources().getString(R.string.est_20);
        exerciseDesc13 =        getResources().getString(R.string.Desc_est_20);
        exerciseGif13 =         ExerciseImages.exerciseImage20;
        exerciseVideo13 =       EncodedKeys.encUpperJ;

        exerciseTitle14 =       getResources().getString(R.string.est_26);
        exerciseDesc14 =        getResources().getString(R.string.Desc_est_26);
        exerciseGif14 =         ExerciseImages.exerciseImage26;
        exerciseVideo14 =       EncodedKeys.encUpperP;

        exerciseTitle15 =       getResources().getString(R.string.est_27);
        exerciseDesc15 =        getResources().getString(R.string.Desc_est_27);
        exerciseGif15 =         ExerciseImages.exerciseImage27;
        exerciseVideo15 =       EncodedKeys.encUpperQ;


        // Row n's title view is text0n/textnn, so slot numbers and view id suffixes must stay
        // aligned.
        TextView textExercise1 = findViewById(R.id.text01);
        textExercise1.setText(exerciseTitle1);

        TextView textExercise2 = findViewById(R.id.text02);
        textExercise2.setText(exerciseTitle2);

        TextView textExercise3 = findViewById(R.id.text03);
        textExercise3.setText(exerciseTitle3);

        TextView textExercise4 = findViewById(R.id.text04);
        textExercise4.setText(exerciseTitle4);

        TextView textExercise5 = findViewById(R.id.text05);
        textExercise5.setText(exerciseTitle5);

        TextView textExercise6 = findViewById(R.id.text06);
        textExercise6.setText(exerciseTitle6);

        TextView textExercise7 = findViewById(R.id.text07);
        textExercise7.setText(exerciseTitle7);

        TextView textExercise8 = findViewById(R.id.text08);
        textExercise8.setText(exerciseTitle8);

        TextView textExercise9 = findViewById(R.id.text09);
        textExercise9.setText(exerciseTitle9);

        TextView textExercise10 = findViewById(R.id.text10);
        textExercise10.setText(exerciseTitle10);

        TextView textExercise11 = findViewById(R.id.text11);
        textExercise11.setText(exerciseTitle11);

        TextView textExercise12 = findViewById(R.id.text12);
        textExercise12.setText(exerciseTitle12);

        TextView textExercise13 = findViewById(R.id.text13);
        textExercise13.setText(exerciseTitle13);

        TextView textExercise14 = findViewById(R.id.text14);
        textExercise14.setText(exerciseTitle14);

        TextView textExercise15 = findViewById(R.id.text15);
        textExercise15.setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, so requests stop when the
        // activity is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView09);


        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);


        // Every row shows the same exerciseSeconds value, so one change to that string changes all
        // fifteen labels.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(exerciseSeconds);

        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(exerciseSeconds);

        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(exerciseSeconds);

        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(exerciseSeconds);

        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(exerciseSeconds);

        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(exerciseSeconds);

        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(exerciseSeconds);

        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(exerciseSeconds);

        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(exerciseSeconds);

        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(exerciseSeconds);

        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(exerciseSeconds);

        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(exerciseSeconds);

        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(exerciseSeconds);

        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(exerciseSeconds);

        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(exerciseSeconds);



        // Each whole row layout is the tap target that opens that slot's detail screen.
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

        // Tapping a row stops the countdown and opens the detail screen for that slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set so the next tick cancels the timer and the onPause triggered
                // by the new activity does not arm a resume; returning needs a tap on continue.
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The four extras carry the slot's title, description, image and video value; rows
                // 2 to 15 repeat this with their own slot's fields.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);

                startActivity(intent);
            }
        } );

        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);

                startActivity(intent);
            }
        } );

        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);

                startActivity(intent);
            }
        } );

        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);

                startActivity(intent);
            }
        } );

        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);

                startActivity(intent);
            }
        } );

        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);

                startActivity(intent);
            }
        } );

        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);

                startActivity(intent);
            }
        } );

        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);

                startActivity(intent);
            }
        } );

        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);

                startActivity(intent);
            }
        } );

        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);

                startActivity(intent);
            }
        } );

        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);

                startActivity(intent);
            }
        } );

        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);

                startActivity(intent);
            }
        } );

        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);

                startActivity(intent);
            }
        } );

        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);

                startActivity(intent);
            }
        } );

        // Last row: slot 15, which repeats the data of slot 6.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);

                startActivity(intent);
            }
        } );



        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it visually drain toward the opposite side as
        // progress falls from 100 to 0.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        startText = (TextView) findViewById(R.id.timer2);
        // Shown until the first onTick replaces it with an empty string.
        startText.setText(R.string.start);

        // The helper must be initialised here before any speak call in the pause button or the
        // timer.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Close behaves exactly like the system back button, including opening Plan5Est.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        // Opens the menu with this activity as context; it sets neither flag, so a running
        // countdown keeps going.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MenuDialog(Dia01.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        // Only paused is set, not leaving; since onPause then sees paused, no automatic resume
        // happens on return.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Default shared preferences; the "voz" and "pito" keys are read from here at each use, so
        // changes made in settings apply on the next check.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Sets paused, so a running countdown cancels itself at the next tick while the dialog is
        // shown.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                new InfoDialog(Dia01.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        // Starts or restarts the countdown from remainingMillis; a tap while already running
        // cancels and replaces the timer and speaks the start announcement again.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCountdown();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        // Speaks the pause message, if speech is enabled, before setting the flag; the timer
        // itself is stopped by its next onTick, not here.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent; no override of it is declared in this class,
        // so the inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with one covering remainingMillis, starts it,
     * then optionally announces the start.
     */
    private void startCountdown() {

        // Flags are cleared before the timer starts; otherwise the first onTick would see a stale
        // paused or leaving and cancel at once.
        paused = false;
        leaving = false;

        // Without this cancel, an earlier timer could keep ticking and also reach onFinish,
        // launching the next screen twice.
        if (timer != null) {
            timer.cancel();
        }
        // The first argument is the time left; onTick receives the remaining milliseconds that
        // drive the label and the bar.
        timer = new TickCountdownTimer(remainingMillis, 100) {


            // Reached when the count hits zero; it hands off to the exercise sequence unless the
            // user paused or left first.
            @Override
            public void onFinish() {

                // A flag set after the last tick would otherwise still let the hand-off run while
                // the user is away or paused.
                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise, since slot 1 is where the sequence begins.
                    String text = exerciseTitle1;
                    speechHelper.speak(text);
                }

                // Zeroes the bar because the last onTick leaves it at a small positive value
                // rather than at 0.
                progressBar.setProgress(0);


                Intent intent = new Intent(Dia01.this, ActFrags.class);
                startActivity(intent);

                // Passing 0, 0 removes the enter and exit animation so the hand-off looks
                // immediate.
                overridePendingTransition(0, 0);

                // Finishes this activity and those below it with the same affinity in the task, so
                // back from the next screen does not return here.
                finishAffinity();
            }

            // Each tick either stops the timer or updates the display and remembers the time left.
            @Override
            public void onTick(long millis) {

                if (paused || leaving) {

                    // Stopping from inside the tick is how pause takes effect; remainingMillis
                    // keeps the previous tick's value for the next start.
                    cancel();

                }
                else {

                    // Integer division truncates, for example 9950 ms shows 9 and 999 ms shows 0.
                    timerText.setText(String.valueOf(millis / 1000));
                    startText.setText("");
                    // Maps milliseconds to the 0 to 100 bar scale: 10000 gives 100, 4500 gives 45.
                    int progress = (int) (millis / 100);

                    progressBar.setProgress(progress);

                    // Saved on every tick so pause, onPause and restart all continue from here.
                    remainingMillis = millis;
                }
            }
        };
        timer.start();

        // Spoken after start, so speech and the countdown run at the same time.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    /**
     * Non-static inner class: building one shows the day's details in a bottom dialog using this
     * activity's static fields; the instance itself is not kept.
     */
    public class InfoDialog {

        /**
         * All work happens in the constructor; it builds, fills and shows the dialog before
         * returning.
         */
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView so that setting does not clash with
            // the content being attached.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, anchored to the bottom with the custom animation style,
            // so it opens like a bottom panel.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Reads the static values written by onCreate, so the dialog shows whatever the last
            // onCreate stored.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // These setText calls take string resource ids, not text; a non-string id here would
            // fail to resolve.
            textPlanes.setText(planRes);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineRes);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times come from the same strings the rows display, so both stay
            // consistent.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);


            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(reliefPainRes);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; it does not clear paused, so the countdown stays stopped until
            // continue is tapped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // setCancelable(true) above also lets back or a touch outside close the dialog without
            // using OK.
            dialog.show();
        }
    }
}
