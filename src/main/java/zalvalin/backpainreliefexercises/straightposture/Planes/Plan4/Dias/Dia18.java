/*
 * Runs the day-18 screen of the fourth stretching plan. onCreate fills public static fields with
 * the day's number, timings and fifteen exercises, shows them as a list, and wires each row to
 * open DetailActCls with that exercise's data. A lead-in countdown starts from remainingMillis
 * when continue is tapped, and its ticks update a text and a progress bar. The paused and leaving
 * flags, raised by the pause, info, edit, back and row taps, make the next tick cancel it, and
 * onPause and onResume stop and restart it from the time left. When it runs out, the screen beeps
 * and speaks according to the preferences, opens ActFrags and calls finishAffinity.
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

public class Dia18 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView timerText;
    private TextView subTimerText;
    private SharedPreferences prefs;
    /**
     * Raised by back and by row taps when the screen is being left. Each tick, onFinish and
     * onPause read it, and only startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * Raised by the pause, info, edit and row taps. A tick that sees it cancels the timer, and
     * onFinish returns early. Only startCountdown clears it, so after any of these taps the user
     * must tap continue again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown exists and neither flag is raised; onResume consumes it
     * once.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the lead-in, 10 s at first. Each live tick overwrites it, so every
     * restart continues from the last tick rather than from 10 s, and nothing in this class sets
     * it back.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate; every speak call in this class runs after that.
     */
    private SpeechHelper speaker = null;

    /**
     * Static, so the values set in onCreate outlive this instance and are read back by InfoDialog.
     * Every onCreate of this class overwrites them.
     */
    public static String dayNumber;
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Per-exercise video values, taken as they are from EncodedKeys and passed on unchanged in the
     * row-tap intents.
     */
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3, exerciseVideo4, exerciseVideo5, exerciseVideo6,
            exerciseVideo7, exerciseVideo8, exerciseVideo9, exerciseVideo10, exerciseVideo11, exerciseVideo12,
            exerciseVideo13, exerciseVideo14, exerciseVideo15;
    /**
     * Image sources from ExerciseImages. Glide loads each one into its list row, and the same
     * value is also sent as the gif extra.
     */
    public static String exerciseGif1, exerciseGif2, exerciseGif3, exerciseGif4, exerciseGif5, exerciseGif6,
            exerciseGif7, exerciseGif8, exerciseGif9, exerciseGif10, exerciseGif11, exerciseGif12,
            exerciseGif13, exerciseGif14, exerciseGif15;

    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3, exerciseTitle4, exerciseTitle5, exerciseTitle6,
            exerciseTitle7, exerciseTitle8, exerciseTitle9, exerciseTitle10, exerciseTitle11, exerciseTitle12,
            exerciseTitle13, exerciseTitle14, exerciseTitle15;
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3, exerciseDesc4, exerciseDesc5, exerciseDesc6,
            exerciseDesc7, exerciseDesc8, exerciseDesc9, exerciseDesc10, exerciseDesc11, exerciseDesc12,
            exerciseDesc13, exerciseDesc14, exerciseDesc15;

    /**
     * These are string and drawable resource ids, not text. setText and setImageResource, given
     * these ints, resolve them as resources.
     */
    public static int dayTitleRes, titleRes, coachRes, descRes, planLabelRes, imageRes;

    @Override
    public void onBackPressed() {
        // Raising leaving first makes a tick that is still queued cancel the timer, and it keeps
        // onPause from scheduling a restart.
        leaving = true;
        finish();
        // Super is not called here; the screen finishes itself and opens Plan4Est explicitly
        // instead.
        final Intent i2 = new Intent(Dia18.this, Plan4Est.class);
        startActivity(i2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The flag is computed before cancel. Cancelling never clears the timer field, so timer !=
        // null stays true once any countdown has started.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the countdown is at 6.3 s when another app comes forward. onPause sets the flag
        // and cancels, and startCountdown here resumes at about 6.3 s. If pause had been tapped
        // first, the flag is false and the screen waits for continue.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These static values are filled before any dialog or row tap can read them. InfoDialog
        // shows dayNumber, planLabelRes, titleRes, descRes, coachRes and the two time strings.
        dayNumber = "18";
        dayTitleRes = R.string.dia18;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planLabelRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView)findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Times are kept as strings because they only go to setText, in every row's secs field and
        // in the info dialog; nothing here parses them.
        exerciseSeconds = "20";
        restSeconds = "15";

        //Ejercicio01
        exerciseTitle1 = getResources().getString(R.string.est_74);
        // Each of the fifteen blocks fills the four parallel fields that share one index, and the
        // row at that index and its click listener read them. Exercise 1 also supplies the name
        // spoken when the lead-in ends, so reordering the blocks changes what is announced.
        exerciseDesc1 = getResources().getString(R.string.Desc_est_74);
        exerciseGif1 = ExerciseImages.exerciseImage74;
        exerciseVideo1 = EncodedKeys.encUpperL0;

        //Ejercicio02
        exerciseTitle2 = getResources().getString(R.string.est_73);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_73);
        exerciseGif2 = ExerciseImages.exerciseImage73;
        exerciseVideo2 = EncodedKeys.encUpperK0;

        //Ejercicio03
        exerciseTitle3 = getResources().getString(R.string.est_72);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_72);
        exerciseGif3 = ExerciseImages.exerciseImage72;
        exerciseVideo3 = EncodedKeys.encUpperJ0;

        //Ejercicio04
        exerciseTitle4 = getResources().getString(R.string.est_71);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_71);
        exerciseGif4 = ExerciseImages.exerciseImage71;
        exerciseVideo4 = EncodedKeys.encUpperI0;

        //Ejercicio05
        exerciseTitle5 = getResources().getString(R.string.est_70);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_70);
        exerciseGif5 = ExerciseImages.exerciseImage70;
        exerciseVideo5 = EncodedKeys.encUpperH0;

        //Ejercicio06
        exerciseTitle6 = getResources().getString(R.string.est_63);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_63);
        exerciseGif6 = ExerciseImages.exerciseImage63;
        exerciseVideo6 = EncodedKeys.encUpperA0;

        //Ejercicio07
        exerciseTitle7 = getResources().getString(R.string.est_46);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_46);
        exerciseGif7 = ExerciseImages.exerciseImage46;
        exerciseVideo7 = EncodedKeys.encLowerJ0;

        //Ejercicio08
        exerciseTitle8 = getResources().getString(R.string.est_45);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_45);
        exerciseGif8 = ExerciseImages.exerciseImage45;
        exerciseVideo8 = EncodedKeys.encLowerI0;

        //Ejercicio09
        exerciseTitle9 = getResources().getString(R.string.est_32);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_32);
        exerciseGif9 = ExerciseImages.exerciseImage32;
        exerciseVideo9 = EncodedKeys.encUpperV;

        //Ejercicio10
        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        //Ejercicio11
        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        //Ejercicio12
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        //Ejercicio13
        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        //Ejercicio14
        exerciseTitle14 = getResources().getString(R.string.est_19);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_19);
        exerciseGif14 = ExerciseImages.exerciseImage19;
        exerciseVideo14 = EncodedKeys.encUpperI;

        //Ejercicio15
        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        exerciseVideo15 = EncodedKeys.encLowerV;

        ((TextView)findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView)findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView)findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView)findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView)findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView)findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView)findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView)findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView)findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView)findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView)findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView)findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView)findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView)findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView)findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, and the images arrive
        // asynchronously into their GifImageViews.
        final GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with( this ) .load( exerciseGif1 ) .into( gif01 );
        final GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with( this ) .load( exerciseGif2 ) .into( gif02 );
        final GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with( this ) .load( exerciseGif3 ) .into( gif03 );
        final GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with( this ) .load( exerciseGif4 ) .into( gif04 );
        final GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with( this ) .load( exerciseGif5 ) .into( gif05 );
        final GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with( this ) .load( exerciseGif6 ) .into( gif06 );
        final GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with( this ) .load( exerciseGif7 ) .into( gif07 );
        final GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with( this ) .load( exerciseGif8 ) .into( gif08 );
        final GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with( this ) .load( exerciseGif9 ) .into( gif09 );
        final GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with( this ) .load( exerciseGif10 ) .into( gif10 );
        final GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with( this ) .load( exerciseGif11 ) .into( gif11 );
        final GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with( this ) .load( exerciseGif12 ) .into( gif12 );
        final GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with( this ) .load( exerciseGif13 ) .into( gif13 );
        final GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with( this ) .load( exerciseGif14 ) .into( gif14 );
        final GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with( this ) .load( exerciseGif15 ) .into( gif15 );

        ((TextView)findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView)findViewById(R.id.secs15)).setText(exerciseSeconds);

        // Rows 1 to 15 map one-to-one to the exercise fields; the listeners below differ only in
        // the index they read.
        final LinearLayout imagen01 = findViewById(R.id.layoutEjer01);
        final LinearLayout imagen02 = findViewById(R.id.layoutEjer02);
        final LinearLayout imagen03 = findViewById(R.id.layoutEjer03);
        final LinearLayout imagen04 = findViewById(R.id.layoutEjer04);
        final LinearLayout imagen05 = findViewById(R.id.layoutEjer05);
        final LinearLayout imagen06 = findViewById(R.id.layoutEjer06);
        final LinearLayout imagen07 = findViewById(R.id.layoutEjer07);
        final LinearLayout imagen08 = findViewById(R.id.layoutEjer08);
        final LinearLayout imagen09 = findViewById(R.id.layoutEjer09);
        final LinearLayout imagen10 = findViewById(R.id.layoutEjer10);
        final LinearLayout imagen11 = findViewById(R.id.layoutEjer11);
        final LinearLayout imagen12 = findViewById(R.id.layoutEjer12);
        final LinearLayout imagen13 = findViewById(R.id.layoutEjer13);
        final LinearLayout imagen14 = findViewById(R.id.layoutEjer14);
        final LinearLayout imagen15 = findViewById(R.id.layoutEjer15);

        imagen01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the next tick cancels the countdown. onPause, which runs as
                // DetailActCls comes forward, then stores no restart, so on return the screen
                // waits for continue.
                paused = true;
                leaving = true;
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video;
                // every row uses these same four keys.
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle1);
                i2.putExtra("desc", exerciseDesc1);
                i2.putExtra("gif", exerciseGif1);
                i2.putExtra("video", exerciseVideo1);
                startActivity(i2);
            }
        });

        imagen02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle2);
                i2.putExtra("desc", exerciseDesc2);
                i2.putExtra("gif", exerciseGif2);
                i2.putExtra("video", exerciseVideo2);
                startActivity(i2);
            }
        });

        imagen03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle3);
                i2.putExtra("desc", exerciseDesc3);
                i2.putExtra("gif", exerciseGif3);
                i2.putExtra("video", exerciseVideo3);
                startActivity(i2);
            }
        });

        imagen04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle4);
                i2.putExtra("desc", exerciseDesc4);
                i2.putExtra("gif", exerciseGif4);
                i2.putExtra("video", exerciseVideo4);
                startActivity(i2);
            }
        });

        imagen05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle5);
                i2.putExtra("desc", exerciseDesc5);
                i2.putExtra("gif", exerciseGif5);
                i2.putExtra("video", exerciseVideo5);
                startActivity(i2);
            }
        });

        imagen06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle6);
                i2.putExtra("desc", exerciseDesc6);
                i2.putExtra("gif", exerciseGif6);
                i2.putExtra("video", exerciseVideo6);
                startActivity(i2);
            }
        });

        imagen07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle7);
                i2.putExtra("desc", exerciseDesc7);
                i2.putExtra("gif", exerciseGif7);
                i2.putExtra("video", exerciseVideo7);
                startActivity(i2);
            }
        });

        imagen08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle8);
                i2.putExtra("desc", exerciseDesc8);
                i2.putExtra("gif", exerciseGif8);
                i2.putExtra("video", exerciseVideo8);
                startActivity(i2);
            }
        });

        imagen09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle9);
                i2.putExtra("desc", exerciseDesc9);
                i2.putExtra("gif", exerciseGif9);
                i2.putExtra("video", exerciseVideo9);
                startActivity(i2);
            }
        });

        imagen10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle10);
                i2.putExtra("desc", exerciseDesc10);
                i2.putExtra("gif", exerciseGif10);
                i2.putExtra("video", exerciseVideo10);
                startActivity(i2);
            }
        });

        imagen11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle11);
                i2.putExtra("desc", exerciseDesc11);
                i2.putExtra("gif", exerciseGif11);
                i2.putExtra("video", exerciseVideo11);
                startActivity(i2);
            }
        });

        imagen12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle12);
                i2.putExtra("desc", exerciseDesc12);
                i2.putExtra("gif", exerciseGif12);
                i2.putExtra("video", exerciseVideo12);
                startActivity(i2);
            }
        });

        imagen13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle13);
                i2.putExtra("desc", exerciseDesc13);
                i2.putExtra("gif", exerciseGif13);
                i2.putExtra("video", exerciseVideo13);
                startActivity(i2);
            }
        });

        imagen14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle14);
                i2.putExtra("desc", exerciseDesc14);
                i2.putExtra("gif", exerciseGif14);
                i2.putExtra("video", exerciseVideo14);
                startActivity(i2);
            }
        });

        imagen15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                final Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);
                i2.putExtra("titulo", exerciseTitle15);
                i2.putExtra("desc", exerciseDesc15);
                i2.putExtra("gif", exerciseGif15);
                i2.putExtra("video", exerciseVideo15);
                startActivity(i2);
            }
        });

        // Init progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, so it fills from the opposite side to its default.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        subTimerText = findViewById(R.id.timer2);
        // Shows the start label until the first live tick clears it.
        subTimerText.setText(R.string.start);

        // Create speaker
        speaker = new SpeechHelper();
        // init runs before any listener can call speak, because clicks are dispatched only after
        // onCreate returns.
        speaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same path as the system back key: leaving is raised, the screen
                // finishes and Plan4Est opens.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing MenuDialog with this activity as context is the whole action. No
                // flag is raised, so a running countdown keeps going behind it.
                MenuDialog menuDialog = new MenuDialog(Dia18.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is raised, not leaving. The countdown still stops at the next tick,
                // and onPause stores no restart because paused is set.
                paused = true;
                final Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned after the listeners are built but before any of them or startCountdown can run,
        // so every prefs read below finds it set.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // The dialog shows itself from its constructor. Dismissing it does not clear
                // paused, so the countdown stays stopped until continue is tapped.
                InfoDialog infoDialog = new InfoDialog(Dia18.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh timer from remainingMillis and clears both flags.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice preference counts as on when the key was never saved.
                if(prefs.getBoolean("voz", true)){
                    String Speak = getResources().getString(R.string.sn_pause);
                    speaker.speak(Speak);}
                // The timer stops at its next tick. remainingMillis keeps the last tick's value,
                // so a later continue resumes from there.
                paused = true;
            }
        });
        // The class defines no onNewIntent of its own, so this hands the launch intent to the
        // inherited AppCompatActivity handling.
        onNewIntent(getIntent());
    }
        // main timer
    private void startCountdown() {
        // Clearing both flags first is required: a leftover true would make the new timer cancel
        // on its first tick and make onFinish return.
        paused = false;
        leaving = false;
        long duration = remainingMillis;
        // Ticks every 100 ms. Each tap on continue cancels any earlier timer before it creates a
        // new TickCountdownTimer, so only one is alive.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument is the tick interval in milliseconds; duration is the time left.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing works by raising a flag that the next tick reads. The cancel therefore
                // lands up to 100 ms after the tap, and remainingMillis keeps the value from the
                // last tick that ran.
                if (paused || leaving) {
                    cancel();
                }
                else {
                    // Integer division truncates: 9999 ms shows 9, and any value under 1000 ms
                    // shows 0, so the last second reads 0.
                    timerText.setText("" + millisUntilFinished / 1000);
                    subTimerText.setText("");

                    // Update UI
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on ticks that ran; onResume and continue restart from this value.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by the flags is not restarted, and this guard keeps a late
                // finish from navigating away.
                if (paused || leaving) {
                    return;
                }
                // Both preferences count as on when unset: pito gates the alert sound, and voz
                // gates speaking the first exercise title.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if(prefs.getBoolean("voz", true)){
                String Speak = exerciseTitle1;
                speaker.speak(Speak);
                }
                progressBar.setProgress(0);
                // ActFrags opens with no transition animation. finishAffinity then finishes this
                // activity together with the activities beneath it in the task that share its
                // affinity, so back from ActFrags does not return here.
                final Intent i = new Intent(Dia18.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken right after the timer begins, on every start, including a
        // resume from onResume.
        if (prefs.getBoolean("voz", true)) {
            String Speak = getResources().getString(R.string.start2);
            speaker.speak(Speak);
        }
    }

    /**
     * An inner class that reads the static fields set in onCreate. Creating one builds and shows
     * the dialog; it has no other methods.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            final Dialog dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes it, as well as OK.
            dialogInfo.setCancelable(true);
            // The transparent window background lets the layout's own drawing show. The dialog is
            // full width, its height fits the content, and it sits at the bottom with
            // DialogAnimation.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info_planes_rutina);
            dialogInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            // Plan details (dialog)
            ((TextView) dialogInfo.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialogInfo.findViewById(R.id.textPlanes)).setText(planLabelRes);
            ((TextView) dialogInfo.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialogInfo.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialogInfo.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialogInfo.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialogInfo.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialogInfo.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss only closes the dialog; paused stays set from the info tap.
                    dialogInfo.dismiss();
                }
            });

            // Shown last, after every field and listener is set.
            dialogInfo.show();
        }
    }
}
