/*
 * Shows one stretching routine screen. onCreate fills the class's static resource ids, timing
 * strings and fifteen title, description, GIF and video values, writes them into the layout, and
 * wires each exercise row to open DetailActCls with that exercise's four values. A lead-in
 * countdown from remainingMillis runs only after the resume button calls startCountdown; each tick
 * updates the seconds text and the progress bar and stores the time left, so a later start
 * continues from there. The paused and leaving flags are shared by the buttons, the lifecycle
 * callbacks and the timer: either one makes the next tick cancel the timer and makes onFinish do
 * nothing. When the countdown ends with neither flag set, it may beep and speak, then launches
 * ActivityFrags and closes this task's activities through finishAffinity; onPause and onResume
 * stop and restart a running countdown while the screen is hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.w.ActivityFrags;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Most of the routine's data lives in public static fields, which every instance shares and which
 * keep their values after the activity is gone; each onCreate rewrites them, and the click
 * listeners and the info dialog read them at the moment they run.
 */
public class WEnt09 extends AppCompatActivity {

    //S Recursos int
    public static int headerImageRes, coachTextRes;
    //S String
    public static String exerciseSeconds, restSeconds;
    //S Objetos
    private ProgressBar progressBar;
    /**
     * timerText shows whole seconds left; statusText shows the start label until the first tick
     * clears it.
     */
    private TextView timerText, statusText;
    /**
     * Milliseconds left in the lead-in, starting at 10000 for a 10-second countdown. Only onTick
     * changes it, so after a pause startCountdown continues from the last stored tick instead of
     * from 10000; a new instance starts at 10000 again.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate; it speaks the start, pause and finish phrases when the
     * "voz" preference allows.
     */
    private SpeechHelper voiceGuide   = null;
    /**
     * Set by the pause, info, settings and exercise-row controls; while true, the next tick
     * cancels the timer and onFinish returns early. Only startCountdown sets it back to false.
     */
    private boolean      paused       = false;
    /**
     * The current countdown, or null before the first startCountdown; startCountdown cancels the
     * old one before replacing it, so only the newest timer stays live.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was running unpaused, and used once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left through back, close or an exercise row; it stops the
     * timer the same way paused does and keeps onPause from arming an automatic restart.
     */
    private boolean      leaving      = false;
    /**
     * Default shared preferences; the "voz" key gates speech and the "pito" key gates the alert
     * sound, and both count as true when no value is stored.
     */
    private SharedPreferences preferences;
    //S Títulos String
    public static String exerciseTitle1, exerciseTitle2, exerciseTitle3;
    /**
     * Fifteen exercise slots with a title, description, GIF string and video string at the same
     * number; slot n feeds view text n, view gif n and the detail intent of row n.
     */
    public static String exerciseTitle4, exerciseTitle5, exerciseTitle6;
    public static String exerciseTitle7, exerciseTitle8, exerciseTitle9;
    public static String exerciseTitle10, exerciseTitle11, exerciseTitle12;
    public static String exerciseTitle13, exerciseTitle14, exerciseTitle15;
    // Titulos Rutina
    public static int titleRes, descRes;
    //S Descripciones String
    public static String exerciseDesc1, exerciseDesc2, exerciseDesc3;
    /**
     * Descriptions are only sent as the "desc" extra of a detail intent; this screen does not
     * display them.
     */
    public static String exerciseDesc4, exerciseDesc5, exerciseDesc6;
    public static String exerciseDesc7, exerciseDesc8, exerciseDesc9;
    public static String exerciseDesc10, exerciseDesc11, exerciseDesc12;
    public static String exerciseDesc13, exerciseDesc14, exerciseDesc15;
    // Imagenes GIF String
    public static String exerciseGif1, exerciseGif2, exerciseGif3;
    /**
     * GIF values are strings from ExerciseImages, given to Glide as load models and also sent as
     * the "gif" extra.
     */
    public static String exerciseGif4, exerciseGif5, exerciseGif6;
    public static String exerciseGif7, exerciseGif8, exerciseGif9;
    public static String exerciseGif10, exerciseGif11, exerciseGif12;
    public static String exerciseGif13, exerciseGif14, exerciseGif15;
    // Videos String
    public static String exerciseVideo1, exerciseVideo2, exerciseVideo3;
    /**
     * Video values come from EncodedKeys and are only sent on as the "video" extra; this class
     * does nothing else with them.
     */
    public static String exerciseVideo4, exerciseVideo5, exerciseVideo6;
    public static String exerciseVideo7, exerciseVideo8, exerciseVideo9;
    public static String exerciseVideo10, exerciseVideo11, exerciseVideo12;
    public static String exerciseVideo13, exerciseVideo14, exerciseVideo15;

    /**
     * Back and the close button both end here. leaving is set first, so a tick or onFinish that
     * arrives during shutdown does nothing and onPause does not arm a restart; then MainActivity
     * is opened as the next screen.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        // finish() only schedules the close, so this activity can still start MainActivity
        // afterward.
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Builds the whole screen in one pass. The static fields must be assigned before the views
     * that display them are filled, and preferences must be set before any listener that reads it
     * can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, turning the device does not recreate the activity, which
        // would otherwise bring remainingMillis back to its 10000 starting value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must hold every id looked up below; findViewById returns null for a missing
        // id, and the call that follows it throws.
        setContentView(R.layout.activity_clase);

        // Cargar Datos Stretch
        headerImageRes  = R.drawable.est_warm_09;
        // titleRes, descRes and coachTextRes hold resource ids, not text; WarmupInfoDialog later
        // passes them to setText(int).
        titleRes        = R.string.est_warm_09;
        descRes         = R.string.Desc_estiramientoa;
        coachTextRes    = R.string.est_plans_03_coach;
        // cargar recursos
        ((ImageView) findViewById(R.id.image)).setImageResource(headerImageRes);
        // titulo rutina
        ((TextView)findViewById(R.id.titulo)).setText(titleRes);
        ((TextView)findViewById(R.id.desc)).setText(descRes);

        // TIEMPO
        exerciseSeconds     = "30"; // 30
        // These are strings only for display: exerciseSeconds goes into every secs view and the
        // info dialog, restSeconds only into the info dialog. Changing them does not change the
        // countdown, whose length comes from remainingMillis.
        restSeconds         = "15"; // 15

        // EJERCICIO 1
        exerciseTitle1 = getResources().getString(R.string.est_69);
        // Each block takes a localized title and description from resources and the GIF and video
        // values from the static tables. Each slot's four values must stay together, because each
        // row sends all four of its slot's values.
        exerciseDesc1  = getResources().getString(R.string.Desc_est_69);
        exerciseGif1   = ExerciseImages.exerciseImage69;
        exerciseVideo1 = EncodedKeys.encUpperG0;

        // EJERCICIO 2
        exerciseTitle2 = getResources().getString(R.string.est_63);
        exerciseDesc2  = getResources().getString(R.string.Desc_est_63);
        exerciseGif2   = ExerciseImages.exerciseImage63;
        exerciseVideo2 = EncodedKeys.encUpperA0;

        // EJERCICIO 3
        exerciseTitle3 = getResources().getString(R.string.est_75);
        exerciseDesc3  = getResources().getString(R.string.Desc_est_75);
        exerciseGif3   = ExerciseImages.exerciseImage75;
        exerciseVideo3 = EncodedKeys.encUpperM0;

        // EJERCICIO 4
        exerciseTitle4 = getResources().getString(R.string.est_76);
        exerciseDesc4  = getResources().getString(R.string.Desc_est_76);
        exerciseGif4   = ExerciseImages.exerciseImage76;
        exerciseVideo4 = EncodedKeys.encUpperN0;

        // EJERCICIO 5
        exerciseTitle5 = getResources().getString(R.string.est_19);
        exerciseDesc5  = getResources().getString(R.string.Desc_est_19);
        exerciseGif5   = ExerciseImages.exerciseImage19;
        exerciseVideo5 = EncodedKeys.encUpperI;

        // EJERCICIO 6
        exerciseTitle6 = getResources().getString(R.string.est_20);
        exerciseDesc6  = getResources().getString(R.string.Desc_est_20);
        exerciseGif6   = ExerciseImages.exerciseImage20;
        exerciseVideo6 = EncodedKeys.encUpperJ;

        // EJERCICIO 15 (sobrescrito mas abajo)
        exerciseTitle15 = getResources().getString(R.string.est_04);
        // Slot 15 is assigned again further down, so only that later block decides what row 15
        // shows and sends.
        exerciseDesc15  = getResources().getString(R.string.Desc_est_04);
        exerciseGif15   = ExerciseImages.exerciseImage04;
        exerciseVideo15 = EncodedKeys.encLowerT;

        // EJERCICIO 7
        exerciseTitle7 = getResources().getString(R.string.est_10);
        exerciseDesc7  = getResources().getString(R.string.Desc_est_10);
        exerciseGif7   = ExerciseImages.exerciseImage10;
        exerciseVideo7 = EncodedKeys.encLowerZ;

        // EJERCICIO 8
        exerciseTitle8 = getResources().getString(R.string.est_11);
        exerciseDesc8  = getResources().getString(R.string.Desc_est_11);
        exerciseGif8   = ExerciseImages.exerciseImage11;
        exerciseVideo8 = EncodedKeys.encUpperA;

        // EJERCICIO 9
        exerciseTitle9 = getResources().getString(R.string.est_26);
        exerciseDesc9  = getResources().getString(R.string.Desc_est_26);
        exerciseGif9   = ExerciseImages.exerciseImage26;
        exerciseVideo9 = EncodedKeys.encUpperP;

        // EJERCICIO 10
        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10  = getResources().getString(R.string.Desc_est_27);
        exerciseGif10   = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        // EJERCICIO 11
        exerciseTitle11 = getResources().getString(R.string.est_02);
        exerciseDesc11  = getResources().getString(R.string.Desc_est_02);
        exerciseGif11   = ExerciseImages.exerciseImage02;
        exerciseVideo11 = EncodedKeys.encLowerR;

        // EJERCICIO 12
        exerciseTitle12 = getResources().getString(R.string.est_26);
        // Slots 12 and 13 reuse the resources of slots 9 and 10, so those rows show and open the
        // same exercises.
        exerciseDesc12  = getResources().getString(R.string.Desc_est_26);
        exerciseGif12   = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        // EJERCICIO 13
        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13  = getResources().getString(R.string.Desc_est_27);
        exerciseGif13   = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;

        // EJERCICIO 14
        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14  = getResources().getString(R.string.Desc_est_14);
        exerciseGif14   = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;

        // EJERCICIO 15
        exerciseTitle15 = getResources().getString(R.string.est_69);
        // This final assignment gives slot 15 the same four values as slot 1.
        exerciseDesc15  = getResources().getString(R.string.Desc_est_69);
        exerciseGif15   = ExerciseImages.exerciseImage69;
        exerciseVideo15 = EncodedKeys.encUpperG0;

        // Imprimir textos Ejercicios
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

        // Imprimir imagenes Ejercicios
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each string model in the background into its view and ties the request to
        // this activity's lifecycle, so pending loads stop when the activity is destroyed.
        Glide.with(this).load(exerciseGif1).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifView15);

        // Imprimir segundos Ejercicios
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

        // Acciones de layouts de ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the click target for its exercise; the fifteen listeners below differ
        // only in which slot's fields they send.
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

        // Opening a detail sets both flags. paused stops a running countdown on its next tick, and
        // leaving keeps onPause from arming an automatic restart, so after coming back the user
        // must press resume. The extras are read from the static fields when the row is clicked,
        // not when the listener is created.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                // env condition
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                // start
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                // start
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                // start
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                // start
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                // start
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                // start
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                // start
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                // start
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                // start
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                // start
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                // start
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                // start
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                // start
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                // start
                startActivity(intent);
            }
        });
        // Row 15 sends the values from slot 15's final assignment, which match row 1.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {      // Call an intent to open detail
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Strings to pass = new Intent detail
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                // start
                startActivity(intent);
            }
        });

        // 2  Barra de progreso descendiente
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as progress falls with the time left the
        // filled part shrinks toward the opposite end.
        progressBar.setRotation(180f);
        // 3  TextView for countdown
        timerText = findViewById(R.id.timer);
        // Label text
        statusText = findViewById(R.id.timer2);
        // This label stays until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);
        // Initialize VOICE
        voiceGuide = new SpeechHelper();
        // init must run before any speak call; speech comes from the pause button, startCountdown
        // and onFinish.
        voiceGuide.init(this);

        // CONTROL BOTONES
        // Salir de la vista
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            // The close button goes through onBackPressed, so it sets the same leaving flag and
            // opens MainActivity just as the system back key does.
            public void onClick(View v) {onBackPressed();}
        });
        // Menu
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A MenuDialog is built with this activity as its argument; this listener leaves
                // paused unchanged.
                new MenuDialog(WEnt09.this);
            }
        });
        // Editar
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set, but onPause still skips the automatic restart because it
                // checks paused too, so after settings the countdown waits for the resume button.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Info
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                // Pausing first makes the countdown stop on its next tick while the dialog is up;
                // dismissing the dialog does not restart it.
                new WarmupInfoDialog(WEnt09.this);
            }
        });
        // Resume button
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes from remainingMillis: 10000 on the first press, or the value
                // stored by the last tick after a pause. Pressing it while a countdown runs
                // restarts from the last stored tick and speaks the start phrase again.
                startCountdown();
            }
        });
        // Pause button
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speaks the pause phrase only when "voz" is on or not stored.
                if (preferences.getBoolean("voz", true)) {
                    // Pause message
                    String rutinaPausa = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(rutinaPausa);}
                // The timer is not cancelled here; its next tick sees the flag and returns before
                // changing the display or remainingMillis.
                paused = true;
            }
        });
        // Procesar intent de inicio
        onNewIntent(getIntent());
    }


    /**
     * Both flags are cleared first, because otherwise the new timer's first tick would see a
     * leftover pause or exit flag and cancel itself at once. The previous timer is cancelled
     * before it is replaced, so an old timer cannot go on ticking or call onFinish a second time.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // The timer runs for remainingMillis, with 100 as its second argument. Example: paused
        // with 6430 ms left, a resume creates a 6430 ms timer; the text shows 6430 / 1000 = 6
        // because integer division truncates, and the progress value is 64.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check paused
                if (paused || leaving) {
                    // Cancelling here is how a pause or exit flag stops the timer; onPause and
                    // a new startCountdown also cancel the held timer directly.
                    // remainingMillis is left at the last saved tick.
                    cancel();
                    return;
                }
                // Imprimir segundos restantes
                timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Texto segundos
                // Clearing statusText on every tick removes the start label set in onCreate.
                statusText.setText(""); // Texto Estado
                // Dividing by 100 gives tenths of a second: 10000 ms maps to 100 and 2500 ms maps
                // to 25, so the bar value falls in step with the time left.
                int progress = (int) (millisUntilFinished / 100); // Impr progreso en barra
                progressBar.setProgress(progress);
                // save
                remainingMillis = millisUntilFinished;
                }

            @Override
            public void onFinish() {
                // A flag set after the last tick could still let the timer reach its end, so both
                // flags are checked again here to keep a paused or exiting screen from moving on.
                if (paused || leaving) {
                    return;
                }
                // Both preferences count as true when unset, so with no stored value the alert
                // plays and the voice speaks.
                if (preferences.getBoolean("pito", true)){AlertSound.playAlert(getApplicationContext());}
                if (preferences.getBoolean("voz", true)){
                    // The phrase spoken is slot 1's title, read from the static field when the
                    // countdown ends.
                    String rutinaWarmUp = exerciseTitle1; // Rutina Warmup
                    voiceGuide.speak(rutinaWarmUp);
                }
                progressBar.setProgress(0); // Reset progress
                // New Activity
                Intent intent = new Intent(WEnt09.this, ActivityFrags.class);
                // No extras are attached; the intent names only the target class.
                startActivity(intent);
                // Passing 0 for both animations removes the transition between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so pressing back in ActivityFrags does not return to this
                // screen.
                finishAffinity();
            }
        };
        // The start phrase is spoken after the timer starts, on every call, including an automatic
        // restart from onResume.
        timer.start();
        // message START
        if (preferences.getBoolean("voz", true)) {
            String rutinaStart = getResources().getString(R.string.start2); // Start
            voiceGuide.speak(rutinaStart);
        }
    }

    /**
     * A countdown counts as running only when a timer exists and neither flag is set; only then
     * does onResume restart it. A paused or exiting screen stays stopped until resume is pressed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            // Cancelling keeps the timer from ticking or reaching onFinish while the screen is
            // hidden, so ActivityFrags is not launched from the background.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later onResume without a new onPause
            // does not start the countdown again.
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * A non-static inner class, so it needs this activity instance to be created. All its work
     * happens in the constructor, which builds, fills and shows a bottom-aligned dialog; the
     * object has no fields to keep afterward.
     */
    public class WarmupInfoDialog {
        WarmupInfoDialog(Context context) {
            // Dialogo info
            final Dialog dialog = new Dialog(context);
            // bloquear titulo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as well as the OK button.
            dialog.setCancelable(true);
            // fondo transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // vista
            dialog.setContentView(R.layout.dialog_info);
            // tamaño
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // animacion y posicion
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width, content height and bottom gravity place the dialog as a strip along the
            // bottom edge. Its texts come from the static fields that this screen's onCreate set
            // before the info button could be pressed.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // TXT plan
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(coachTextRes);
            // Aceptar
            ((Button)dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // OK only dismisses the dialog; paused stays true, so the countdown waits for the
                // resume button.
                public void onClick(View v) {dialog.dismiss();}
            });
            // ventana dialog
            dialog.show();
        }
    }
}
