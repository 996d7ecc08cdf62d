/*
 * Shows the twelfth day of a stretching plan as a list of fifteen exercises, each with a title, an
 * animated image and a work time, and runs a lead-in countdown before the workout screen opens.
 * onCreate writes the day and exercise data into public static fields, fills the layout from them,
 * and wires the buttons. Continue starts the countdown through startCountdown, and the paused and
 * leaving flags stop it at its next tick. onPause and onResume carry an interrupted countdown over
 * from the time left in remainingMillis. When the countdown ends the app opens ActFrags and closes
 * this screen, and DayInfoDialog shows the day summary from the same static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timer state lives in instance fields and is rebuilt for each start. The day and exercise data
 * sit in static fields, so any class can read them after this screen's onCreate has run, without
 * an Intent.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * timerText shows whole seconds left. timerSubText holds the start prompt and is cleared on
     * the first tick.
     */
    private TextView timerText, timerSubText;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any button can make it speak.
     */
    private SpeechHelper voice = null;
    private SharedPreferences preferences;
    /**
     * Either flag makes the next onTick cancel the timer and makes onFinish do nothing. paused is
     * set by Pause, Settings, Info and the exercise rows. leaving is set by the exercise rows and
     * back navigation. Both are cleared only in startCountdown.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a running countdown was cut off by the screen going away, and consumed
     * once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Starts at 10000 ms, a ten-second lead-in, and is overwritten with the time left on every
     * live tick. A restart therefore picks up from the last tick, not from ten seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Written in onCreate and read back by the layout and by DayInfoDialog. The fields ending in
     * ResId hold string or drawable resource ids, not text.
     */
    public static String dayNumber;
    public static int dayTitleResId;
    public static int routineLabelResId;
    public static int coachTextResId;
    public static int dayDescResId;
    public static int planTitleResId;
    public static int imageResId;

    // Seconds
    public static String restSeconds;              // Rest time between exercises
    /**
     * Kept as strings because they go straight into TextViews with no arithmetic.
     */
    public static String workSeconds;              // Duration of each exercise

    // Exercise 1
    public static String exerciseTitle1;
    /**
     * Each exercise slot has four static fields: a title, a description, an image reference and a
     * value passed on as the "video" extra. Slot 1 is the one announced when the countdown ends.
     */
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;

    // Exercise 2
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif2;
    public static String exerciseVideo2;

    // Exercise 3
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGif3;
    public static String exerciseVideo3;

    // Exercise 4
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGif4;
    public static String exerciseVideo4;

    // Exercise 5
    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGif5;
    public static String exerciseVideo5;

    // Exercise 6
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif6;
    public static String exerciseVideo6;

    // Exercise 7
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif7;
    public static String exerciseVideo7;

    // Exercise 8
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif8;
    public static String exerciseVideo8;

    // Exercise 9
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif9;
    public static String exerciseVideo9;

    // Exercise 10
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;

    // Exercise 11
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;

    // Exercise 12
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;

    // Exercise 13
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;

    // Exercise 14
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;

    // Exercise 15
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;

    /**
     * Starts a fresh timer from remainingMillis. Both flags are cleared first, because a flag left
     * set from an earlier pause would make the new timer cancel itself on its first tick. Each
     * press of Continue creates a new timer object and cancels a timer left over from before.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which is the step the progress bar uses: one progress unit per 100
        // ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A timer that still reaches zero after Pause, an exercise tap or back navigation
                // must not open the workout screen.
                if (paused || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences both default to true when the user never set
                // them.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(Dia12.this.getApplicationContext());
                if (preferences.getBoolean("voz", true)) voice.speak(exerciseTitle1);
                // Resets the bar before navigating so it does not show the last tick's leftover.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia12.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // same task that share its affinity. Back from ActFrags therefore does not return
                // to this lead-in.
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling here leaves remainingMillis at the previous tick's value, which is
                // where Continue or onResume resumes from.
                if (paused || leaving) { cancel(); }
                else {
                    // Integer division truncates. At 9950 ms left the text reads "9", and at 950
                    // ms it reads "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerSubText.setText("");
                    // Maps milliseconds to bar units. 10000 ms gives 100 and 4350 ms gives 43, so
                    // the bar runs from 100 down to 0 over the ten seconds.
                    int p = (int)(millisUntilFinished / 100);
                    progressBar.setProgress(p);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        // Spoken on every start, including an automatic restart from onResume.
        if (preferences.getBoolean("voz", true))
            voice.speak(getResources().getString(R.string.start2));
    }

    @Override
    public void onBackPressed() {
        // leaving is set first so that any tick still queued cancels the timer, and onPause does
        // not schedule a resume. Then this screen closes and the plan overview opens.
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling here keeps the timer from finishing and navigating while the screen is
            // not visible.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that a later onResume without a fresh onPause
        // cannot start a second run.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data
        dayNumber = "12";
        // Each value is written on every onCreate, overwriting whatever another day screen may
        // have left in these static fields.
        dayTitleResId = R.string.dia12;
        routineLabelResId = R.string.espacio;
        coachTextResId = R.string.est_reliefPain;
        dayDescResId = R.string.Desc_estiramientoa;
        planTitleResId = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;

        // Set Main Infos
        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(dayDescResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Exercise Info
        workSeconds = "30";
        // These values feed every secs TextView and the info dialog. The timer does not read them;
        // the countdown length comes only from remainingMillis.
        restSeconds = "15";

        // Slot order decides the list order and which title is spoken at the end, not the number
        // in the resource name. Slot 1 uses est_50, slot 3 uses est_37, and so on.
        exerciseTitle1 = getResources().getString(R.string.est_50);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_50);
        exerciseGif1 = ExerciseImages.exerciseImage50;
        // Copied as-is into the "video" extra for the detail screen; nothing here reads or changes
        // it.
        exerciseVideo1 = EncodedKeys.encLowerN0;

        exerciseTitle2 = getResources().getString(R.string.est_51);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_51);
        exerciseGif2 = ExerciseImages.exerciseImage51;
        exerciseVideo2 = EncodedKeys.encLowerO0;

        exerciseTitle3 = getResources().getString(R.string.est_37);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_37);
        exerciseGif3 = ExerciseImages.exerciseImage37;
        exerciseVideo3 = EncodedKeys.encLowerA0;

        exerciseTitle4 = getResources().getString(R.string.est_38);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_38);
        exerciseGif4 = ExerciseImages.exerciseImage38;
        exerciseVideo4 = EncodedKeys.encLowerB0;

        exerciseTitle5 = getResources().getString(R.string.est_75);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_75);
        exerciseGif5 = ExerciseImages.exerciseImage75;
        exerciseVideo5 = EncodedKeys.encUpperM0;

        exerciseTitle6 = getResources().getString(R.string.est_76);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_76);
        exerciseGif6 = ExerciseImages.exerciseImage76;
        exerciseVideo6 = EncodedKeys.encUpperN0;

        exerciseTitle7 = getResources().getString(R.string.est_06);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_06);
        exerciseGif7 = ExerciseImages.exerciseImage06;
        exerciseVideo7 = EncodedKeys.encLowerV;

        exerciseTitle8 = getResources().getString(R.string.est_07);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_07);
        exerciseGif8 = ExerciseImages.exerciseImage07;
        exerciseVideo8 = EncodedKeys.encLowerW;

        exerciseTitle9 = getResources().getString(R.string.est_35);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_35);
        exerciseGif9 = ExerciseImages.exerciseImage35;
        exerciseVideo9 = EncodedKeys.encUpperY;

        exerciseTitle10 = getResources().getString(R.string.est_36);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_36);
        exerciseGif10 = ExerciseImages.exerciseImage36;
        exerciseVideo10 = EncodedKeys.encUpperZ;

        exerciseTitle11 = getResources().getString(R.string.est_40);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_40);
        exerciseGif11 = ExerciseImages.exerciseImage40;
        exerciseVideo11 = EncodedKeys.encLowerD0;

        exerciseTitle12 = getResources().getString(R.string.est_63);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_63);
        exerciseGif12 = ExerciseImages.exerciseImage63;
        exerciseVideo12 = EncodedKeys.encUpperA0;

        exerciseTitle13 = getResources().getString(R.string.est_39);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_39);
        exerciseGif13 = ExerciseImages.exerciseImage39;
        exerciseVideo13 = EncodedKeys.encLowerC0;

        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        exerciseTitle15 = getResources().getString(R.string.est_30);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
        exerciseGif15 = ExerciseImages.exerciseImage30;
        exerciseVideo15 = EncodedKeys.encUpperT;

        // Exercise Info: Load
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

        // GIF images
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads the image reference from ExerciseImages into the row's GifImageView, tied to
        // this activity's lifecycle through with(this).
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


        // Show Exercise times
        ((TextView) findViewById(R.id.secs01)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(workSeconds);

        // Click exercise
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Detail activity: start
        ejer01.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            // Setting both flags stops a running countdown at its next tick and keeps onPause from
            // scheduling a resume. After returning from the detail screen the lead-in stays
            // stopped until Continue is pressed, then goes on from remainingMillis.
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            // The detail screen receives the slot's four values under the keys "titulo", "desc",
            // "gif" and "video".
            i.putExtra("titulo", exerciseTitle1); i.putExtra("desc", exerciseDesc1); i.putExtra("gif", exerciseGif1); i.putExtra("video", exerciseVideo1);
            startActivity(i);
        }});
        ejer02.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle2); i.putExtra("desc", exerciseDesc2); i.putExtra("gif", exerciseGif2); i.putExtra("video", exerciseVideo2);
            startActivity(i);
        }});
        ejer03.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle3); i.putExtra("desc", exerciseDesc3); i.putExtra("gif", exerciseGif3); i.putExtra("video", exerciseVideo3);
            startActivity(i);
        }});
        ejer04.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle4); i.putExtra("desc", exerciseDesc4); i.putExtra("gif", exerciseGif4); i.putExtra("video", exerciseVideo4);
            startActivity(i);
        }});
        ejer05.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle5); i.putExtra("desc", exerciseDesc5); i.putExtra("gif", exerciseGif5); i.putExtra("video", exerciseVideo5);
            startActivity(i);
        }});
        ejer06.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle6); i.putExtra("desc", exerciseDesc6); i.putExtra("gif", exerciseGif6); i.putExtra("video", exerciseVideo6);
            startActivity(i);
        }});
        ejer07.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle7); i.putExtra("desc", exerciseDesc7); i.putExtra("gif", exerciseGif7); i.putExtra("video", exerciseVideo7);
            startActivity(i);
        }});
        ejer08.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle8); i.putExtra("desc", exerciseDesc8); i.putExtra("gif", exerciseGif8); i.putExtra("video", exerciseVideo8);
            startActivity(i);
        }});
        ejer09.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle9); i.putExtra("desc", exerciseDesc9); i.putExtra("gif", exerciseGif9); i.putExtra("video", exerciseVideo9);
            startActivity(i);
        }});
        ejer10.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle10); i.putExtra("desc", exerciseDesc10); i.putExtra("gif", exerciseGif10); i.putExtra("video", exerciseVideo10);
            startActivity(i);
        }});
        ejer11.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle11); i.putExtra("desc", exerciseDesc11); i.putExtra("gif", exerciseGif11); i.putExtra("video", exerciseVideo11);
            startActivity(i);
        }});
        ejer12.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle12); i.putExtra("desc", exerciseDesc12); i.putExtra("gif", exerciseGif12); i.putExtra("video", exerciseVideo12);
            startActivity(i);
        }});
        ejer13.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle13); i.putExtra("desc", exerciseDesc13); i.putExtra("gif", exerciseGif13); i.putExtra("video", exerciseVideo13);
            startActivity(i);
        }});
        ejer14.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle14); i.putExtra("desc", exerciseDesc14); i.putExtra("gif", exerciseGif14); i.putExtra("video", exerciseVideo14);
            startActivity(i);
        }});
        ejer15.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            paused = true; leaving = true;
            Intent i = new Intent(getApplicationContext(), DetailActCls.class);
            i.putExtra("titulo", exerciseTitle15); i.putExtra("desc", exerciseDesc15); i.putExtra("gif", exerciseGif15); i.putExtra("video", exerciseVideo15);
            startActivity(i);
        }});

        // Timer
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction it fills, so the shrinking progress
        // drains toward the other end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces the sub-text with an empty string.
        timerSubText.setText(R.string.start);

        // Voice
        voice = new SpeechHelper();
        voice.init(this);

        // Close button
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Sends the close button through onBackPressed, so it follows the same
            // leaving-and-navigate path as the back key.
            @Override public void onClick(View v) { Dia12.this.onBackPressed(); }});

        // Menu button
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            // Opens the menu without touching paused or leaving, so a running countdown is not
            // stopped by this listener.
            @Override public void onClick(View v) { new MenuDialog(Dia12.this); }});

        // Settings button
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Setting paused means onPause records no resume. Back from settings, the
                // countdown waits for Continue, and any changed "pito" or "voz" value is read at
                // the next start or finish.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }});

        // Fetched after the listeners are set up, but every reader (clicks, startCountdown and the
        // timer callbacks) runs only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Info button
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Pauses the countdown before showing the summary. Dismissing the dialog does not
                // restart it.
                paused = true;
                new DayInfoDialog(Dia12.this);
            }});

        // Continue button
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Each press starts a new timer from the stored remaining time. Pressing it twice
            // without pausing replaces the timer already ticking.
            @Override public void onClick(View v) { startCountdown(); }});

        // Pause button
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Announces the pause aloud. The timer itself stops at its next tick, within about
                // 100 ms, when it sees paused.
                if (preferences.getBoolean("voz", true))
                    voice.speak(getResources().getString(R.string.sn_pause));
                paused = true;
            }});

        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // only the inherited handling runs.
        onNewIntent(getIntent());
    }

    // -------------------------------------------------------------------------
    // BLOQUE INFORMACIÓN DEL DÍA
    // -------------------------------------------------------------------------
    public class DayInfoDialog {
        /**
         * Builds and shows the dialog entirely in the constructor. The object is not kept, and it
         * reads the static day fields, so it reflects whatever onCreate last wrote there.
         */
        DayInfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and margins show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The full-width layout is applied after setContentView, because the window takes its
            // size from the content set first.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom edge, where the DialogAnimation style animates it
            // in and out.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planTitleResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(dayDescResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(workSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextResId);

            // OK only dismisses the dialog. Because it is cancelable, the back key closes it too,
            // and neither path resumes the countdown.
            final Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); }
            });
            dialog.show();
        }
    }
}
