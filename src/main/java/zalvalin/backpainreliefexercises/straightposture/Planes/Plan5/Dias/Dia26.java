/*
 * Shows day 26 of a stretching plan as a list of fifteen exercises, and runs a start countdown
 * that leads into the exercise session. onCreate fills static fields with each exercise's title,
 * description, GIF and video key, binds them to the list rows, and wires each row to open a detail
 * screen with that exercise's data. The countdown runs from startCountdown and is stopped through
 * two shared flags, pauseRequested and leaving. The buttons, onBackPressed and the detail rows set
 * these flags, and the next tick sees them and cancels the timer, while remainingMillis keeps the
 * time left so a later start resumes from there. onPause and onResume stop the countdown and
 * restart it only when it was running unpaused. When it reaches zero it may beep and speak, then
 * opens ActFrags and finishes the earlier activities of its task.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Day screen activity; all exercise data sits in static fields, so the values set in onCreate stay
 * reachable through the class, and InfoDialog reads several of them.
 */
public class Dia26 extends AppCompatActivity {
    //VIDEOS
    public static String exerciseVideo01;
    /**
     * Video slots 01 to 15 hold EncodedKeys values, passed unchanged as the "video" extra to
     * DetailActCls; slot n always pairs with title n, description n and GIF n.
     */
    public static String exerciseVideo02;
    public static String exerciseVideo03;
    public static String exerciseVideo04;
    public static String exerciseVideo05;
    public static String exerciseVideo06;
    public static String exerciseVideo07;
    public static String exerciseVideo08;
    public static String exerciseVideo09;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;
    //GIFS
    public static String exerciseGif01;
    /**
     * GIF slots hold ExerciseImages values; Glide loads slot n into view gifNN, and the same value
     * is sent as the "gif" extra when row n is tapped.
     */
    public static String exerciseGif02;
    public static String exerciseGif03;
    public static String exerciseGif04;
    public static String exerciseGif05;
    public static String exerciseGif06;
    public static String exerciseGif07;
    public static String exerciseGif08;
    public static String exerciseGif09;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;
    //TITLES
    public static String exerciseTitle01, exerciseTitle02, exerciseTitle03, exerciseTitle04, exerciseTitle05,
                          exerciseTitle06, exerciseTitle07, exerciseTitle08, exerciseTitle09, exerciseTitle10,
                          exerciseTitle11, exerciseTitle12, exerciseTitle13, exerciseTitle14, exerciseTitle15;
    //DESC
    public static String exerciseDesc01, exerciseDesc02, exerciseDesc03, exerciseDesc04, exerciseDesc05,
                          exerciseDesc06, exerciseDesc07, exerciseDesc08, exerciseDesc09, exerciseDesc10,
                          exerciseDesc11, exerciseDesc12, exerciseDesc13, exerciseDesc14, exerciseDesc15;
    //SECONDS / DAY / RESOURCES
    public static String exerciseSeconds;
    /**
     * Both durations are strings and only ever go to setText in this class: exerciseSeconds fills
     * every secsNN label, restSeconds appears only in InfoDialog.
     */
    public static String restSeconds;
    /**
     * Shown in the textDia header and again in InfoDialog.
     */
    public static String dayNumber;
    public static int dayResId;
    /**
     * Resource ids, not text: setText(int) and setImageResource resolve them when shown, so the
     * same id serves both the header and InfoDialog.
     */
    public static int routineResId;
    public static int descResId;
    public static int plansResId;
    public static int coachResId;
    public static int imageResId;
    /**
     * timerView shows the whole seconds left; timer2View holds the start label until the first
     * tick clears it.
     */
    private TextView timerView, timer2View; //VIEWS

    private ProgressBar progressBar;
    /**
     * Default shared preferences; the key "voz" gates every spoken cue and "pito" the alert sound,
     * and both default to true when unset.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any listener that calls speak can run.
     */
    private SpeechHelper speechHelper = null;
    // pare el timer al interactuar con UI
    private boolean pauseRequested = false;
    /**
     * The one timer currently driving the views; startCountdown cancels the previous one before
     * replacing it, and onPause cancels it while hidden.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by onPause when the countdown was running unpaused, and cleared by onResume before
     * restarting.
     */
    private boolean resumeCountdown = false;
    // indica que se está saliendo de la actividad (volver, iniciar actividad, etc.)
    private boolean leaving = false;
    // variable temporal para guardar el tiempo restante cuando el usuario entra/sale de detalles
    private long remainingMillis = 10000; // valor por defecto (10s)

    /**
     * Builds the whole screen in one pass: header, fifteen exercise rows, countdown views and
     * buttons. The timer doesn't start here; it waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait, so rotation never recreates it mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//establece la orientación vertical

        // Every findViewById below needs this layout set first; it must contain text01 to text15,
        // gif01 to gif15, secs01 to secs15 and layoutEjer01 to layoutEjer15, or the casts and
        // calls below fail.
        setContentView(R.layout.activity_clase_est_planes);

        //DAY
        dayNumber = "26";
        // These statics are overwritten on every onCreate, so whichever day screen was created
        // last decides what any reader of the class fields sees.
        dayResId = R.string.dia26;
        routineResId = R.string.espacio;
        descResId = R.string.Desc_estiramientob;
        coachResId = R.string.est_reliefPain;
        plansResId = R.string.est_plans_05;
        imageResId = R.drawable.est_plans_05;
        // Set image, title and description
        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        //SECONDS
        exerciseSeconds = "20";
        // Display text only; nothing here turns these into the countdown length, which comes from
        // remainingMillis.
        restSeconds = "15";

        // EXERCISE 1
        exerciseTitle01 = getResources().getString(R.string.est_70);
        // Slot n is filled from a string pair, an ExerciseImages entry and an EncodedKeys entry;
        // resource numbers don't follow slot numbers, e.g. slot 1 uses est_70 and slot 6 uses
        // est_45, so the order on screen is decided only here.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_70);
        exerciseGif01 = ExerciseImages.exerciseImage70;
        exerciseVideo01 = EncodedKeys.encUpperH0;

        //EXERCISE 2
        exerciseTitle02 = getResources().getString(R.string.est_71);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_71);
        exerciseGif02 = ExerciseImages.exerciseImage71;
        exerciseVideo02 = EncodedKeys.encUpperI0;

        //EXERCISE 3
        exerciseTitle03 = getResources().getString(R.string.est_72);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_72);
        exerciseGif03 = ExerciseImages.exerciseImage72;
        exerciseVideo03 = EncodedKeys.encUpperJ0;

        //EXERCISE 4
        exerciseTitle04 = getResources().getString(R.string.est_73);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_73);
        exerciseGif04 = ExerciseImages.exerciseImage73;
        exerciseVideo04 = EncodedKeys.encUpperK0;

        //EXERCISE 5
        exerciseTitle05 = getResources().getString(R.string.est_74);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_74);
        exerciseGif05 = ExerciseImages.exerciseImage74;
        exerciseVideo05 = EncodedKeys.encUpperL0;

        // EXERCISE 6
        exerciseTitle06 = getResources().getString(R.string.est_45);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_45);
        exerciseGif06 = ExerciseImages.exerciseImage45;
        exerciseVideo06 = EncodedKeys.encLowerI0;

        // EXERCISE 7
        exerciseTitle07 = getResources().getString(R.string.est_46);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_46);
        exerciseGif07 = ExerciseImages.exerciseImage46;
        exerciseVideo07 = EncodedKeys.encLowerJ0;

        // EXERCISE 8
        exerciseTitle08 = getResources().getString(R.string.est_40);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_40);
        exerciseGif08 = ExerciseImages.exerciseImage40;
        exerciseVideo08 = EncodedKeys.encLowerD0;

        // EXERCISE 9
        exerciseTitle09 = getResources().getString(R.string.est_32);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_32);
        exerciseGif09 = ExerciseImages.exerciseImage32;
        // From slot 9 on, the list takes lower-numbered exercises in falling order: 32, 30, 27,
        // 26, 20, 19 and finally 06 in slot 15.
        exerciseVideo09 = EncodedKeys.encUpperV;

        // EXERCISE 10
        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGif10 = ExerciseImages.exerciseImage30;
        exerciseVideo10 = EncodedKeys.encUpperT;

        // EXERCISE 11
        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        // EXERCISE 12
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        // EXERCISE 13
        exerciseTitle13 = getResources().getString(R.string.est_20);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_20);
        exerciseGif13 = ExerciseImages.exerciseImage20;
        exerciseVideo13 = EncodedKeys.encUpperJ;

        // EXERCISE 14
        exerciseTitle14 = getResources().getString(R.string.est_19);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_19);
        exerciseGif14 = ExerciseImages.exerciseImage19;
        exerciseVideo14 = EncodedKeys.encUpperI;

        // EXERCISE 15
        exerciseTitle15 = getResources().getString(R.string.est_06);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_06);
        exerciseGif15 = ExerciseImages.exerciseImage06;
        // All fifteen slots must be filled before the title, GIF and listener code below reads
        // them.
        exerciseVideo15 = EncodedKeys.encLowerV;

        //TITLES
        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        //ImageView1
        GifImageView img_ej01 = findViewById(R.id.gif01);
        // Glide loads each GIF value into its GifImageView asynchronously, bound to this
        // activity's lifecycle; views 02 to 15 repeat the same three-step pattern.
        Glide.with(this)
                .load(exerciseGif01)
                .into(img_ej01);
        //ImageView2
        GifImageView img_ej02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif02)
                .into(img_ej02);
        //ImageView3
        GifImageView img_ej03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif03)
                .into(img_ej03);
        //ImageView4
        GifImageView img_ej04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif04)
                .into(img_ej04);
        //ImageView5
        GifImageView img_ej05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif05)
                .into(img_ej05);
        //ImageView6
        GifImageView img_ej06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif06)
                .into(img_ej06);
        //ImageView7
        GifImageView img_ej07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif07)
                .into(img_ej07);
        //ImageView8
        GifImageView img_ej08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif08)
                .into(img_ej08);
        //ImageView9
        GifImageView img_ej09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif09)
                .into(img_ej09);
        //ImageView10
        GifImageView img_ej10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(img_ej10);
        //ImageView11
        GifImageView img_ej11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(img_ej11);
        //ImageView12
        GifImageView img_ej12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(img_ej12);
        //ImageView13
        GifImageView img_ej13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(img_ej13);
        //ImageView14
        GifImageView img_ej14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(img_ej14);
        //ImageView15
        GifImageView img_ej15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(img_ej15);

        //SECONDS Ej01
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

        // Get view
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Row layouts are looked up once here; each gets a listener that copies only its own
        // slot's fields.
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
        // Set listener
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before leaving: the running countdown's next onTick cancels it,
            // and onPause then keeps resumeCountdown false, so returning from the detail screen
            // shows a stopped timer whose remainingMillis waits for the continue button.
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                // The keys "titulo", "desc", "gif" and "video" are the names DetailActCls has to
                // read; the values are taken from the static slot fields at click time.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle01);
                i.putExtra("desc", exerciseDesc01);
                i.putExtra("gif", exerciseGif01);
                i.putExtra("video", exerciseVideo01);

                // This activity isn't finished here, so it stays in the back stack and later comes
                // back through onResume with both flags still set.
                startActivity(i);
            }
        });
        // Same flow as row 1, for slot 2; rows 3 to 15 below differ only in the slot number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle02);
                i.putExtra("desc", exerciseDesc02);
                i.putExtra("gif", exerciseGif02);
                i.putExtra("video", exerciseVideo02);

                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle03);
                i.putExtra("desc", exerciseDesc03);
                i.putExtra("gif", exerciseGif03);
                i.putExtra("video", exerciseVideo03);

                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle04);
                i.putExtra("desc", exerciseDesc04);
                i.putExtra("gif", exerciseGif04);
                i.putExtra("video", exerciseVideo04);

                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle05);
                i.putExtra("desc", exerciseDesc05);
                i.putExtra("gif", exerciseGif05);
                i.putExtra("video", exerciseVideo05);

                startActivity(i);
            }
        });
        // Row 6 is where the list moves to the lower-numbered exercise set, but the detail flow is
        // the same.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle06);
                i.putExtra("desc", exerciseDesc06);
                i.putExtra("gif", exerciseGif06);
                i.putExtra("video", exerciseVideo06);

                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle07);
                i.putExtra("desc", exerciseDesc07);
                i.putExtra("gif", exerciseGif07);
                i.putExtra("video", exerciseVideo07);

                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle08);
                i.putExtra("desc", exerciseDesc08);
                i.putExtra("gif", exerciseGif08);
                i.putExtra("video", exerciseVideo08);

                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle09);
                i.putExtra("desc", exerciseDesc09);
                i.putExtra("gif", exerciseGif09);
                i.putExtra("video", exerciseVideo09);

                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);

                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);

                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);

                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);

                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);

                startActivity(i);
            }
        });
        // Last row; its listener is the final one that marks leaving before opening the detail
        // screen.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);

                startActivity(i);
            }
        });

        // ---------------- TIMER PARTE 2 -----------------------------------
        // ---------------- PROGRESS BAR ------------------------------------
        progressBar = (ProgressBar) findViewById(R.id.progressBar); // initiate the progress bar
        // Rotar el reloj en 180 grados
        progressBar.setRotation(180);
        // ------------------------------------------------------------------
        // ---------------- TIMER -------------------------------------------
        timerView = (TextView) findViewById(R.id.timer); // initiate TextView
        // timer2View starts with the start label; the first tick replaces it with an empty string.
        timer2View = (TextView) findViewById(R.id.timer2);
        // Shown until the continue button is pressed, because nothing else clears it.
        timer2View.setText(R.string.start);
        // ------------------------------------------------------------------
        speechHelper = new SpeechHelper(); // initiate SpeechHelper
        // The activity is passed as the context for speech; speak calls from the buttons and the
        // countdown rely on this running first.
        speechHelper.init(Dia26.this);
//----------------------------ButtonClose--------------------------------------
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Establecer un evento de clic para el botón de cerrar
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so closing marks leaving and opens
                // Plan5Est instead of just finishing.
                onBackPressed(); // Cerrar la actividad
            }
        });
        //----------------------------ButtonMenu--------------------------------------
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Establecer un evento de clic para el botón de menú
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flag is set here, so a running countdown keeps ticking while the menu dialog
                // is open.
                new MenuDialog(Dia26.this);
            }
        });
        //----------------------------ButtonEditar--------------------------------------
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Establecer un evento de clic para el botón de editar
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guardar estado actual y salir sin marcar el timer como completado
                pauseRequested = true;
                // Only pauseRequested is set, not leaving; that is enough to stop the timer, since
                // onTick and onPause treat either flag as stopped, and the countdown won't resume
                // by itself on return.
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned after the listeners are registered but before onCreate returns, so it is
        // already set by the time any click can use it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // -------------------------- Button info ----------------------------------
        ImageView informacion = findViewById(R.id.buttonInfo);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer y mostrar el diálogo de información
                pauseRequested = true;
                // pauseRequested stays true after the dialog is dismissed; only the continue
                // button clears it and restarts the countdown.
                new InfoDialog(Dia26.this); // Cargar el nuevo contexto (dialog_info)
            }
        });
        //-------------------------- Button continue ----------------------------------
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from remainingMillis and cancels the old one, so
                // repeated taps restart from the last saved tick instead of running two timers.
                startCountdown();
            }
        });
        //-------------------------- Button pause ----------------------------------
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // --------------------------------------------------------------------------
                if (prefs.getBoolean("voz", true)) {
                    // obtener la cadena de pausa a través del ID del recurso de cadena usando getString
                    String pause = getResources().getString(R.string.sn_pause);
                    // Comencé a leerlo...
                    speechHelper.speak(pause);
                }
                // The timer isn't cancelled here; the next onTick sees the flag and cancels
                // itself, and remainingMillis keeps the value saved by the previous tick.
                pauseRequested = true;
                // --------------------------------------------------------------------------
            }
        });
        onNewIntent(getIntent());

    }// On Create

    // -------------------------------------------------------------------------
    private void startCountdown() {
        // Both flags must be cleared first: onTick and onFinish return early while either is set,
        // so a leftover flag would cancel the new timer on its first tick.
        pauseRequested = false;
        // Si está iniciando, intenta que leaving sea false
        leaving = false;
        // ---------------------------------------------------------------------
        // CountDownTimer
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

            // Returns at once if the user paused or left near the end, so a stopped screen never
            // beeps, speaks or navigates.
            @Override
            public void onFinish() {
                if (pauseRequested || leaving) {
                    return;
                }
                // Si está habilitado pito
                if (prefs.getBoolean("pito", true)) {
                    // Played only when "pito" is on; it uses the application context.
                    AlertSound.playAlert(getApplicationContext());
                }

                // Si está habilitado voz
                if (prefs.getBoolean("voz", true)) {
                    // leer el título del primer ejercicio
                    String time = exerciseTitle01;
                    // Comencé a leerlo...
                    speechHelper.speak(time);
                }

                // poner la barra de progreso en 0
                progressBar.setProgress(0);

                //--------------------  Start exercise  --------------------
                //  onFinish: START
                Intent i = new Intent(Dia26.this, ActFrags.class);
                // Opens ActFrags with no transition animation, then finishAffinity finishes this
                // activity and the ones below it in the task, so back from the session can't
                // return to this countdown.
                startActivity(i);

                // Cambia la transición de entrada y salida
                overridePendingTransition(0, 0);

                // Finalizar todas las activity anteriores
                // Esto se usa para finalizar todos los activity de la pila.
                // Es útil cuando deseas cerrar todas las activity y comenzar una nueva desde cero.
                finishAffinity();

            }

            // Runs for each tick while time remains, and is where pausing takes effect: a set flag
            // cancels the timer here. The seconds text uses integer division, so 9950 ms shows 9.
            @Override
            public void onTick(long millisUntilFinished) {


                // si está en pausa o la salida fue solicitada, NO se actualiza el timer
                if (pauseRequested || leaving) {
                    // Stops further ticks and the finish callback for this timer; remainingMillis
                    // isn't updated on this tick.
                    cancel(); // detiene el timer inmediatamente
                    return;
                }

                // Actualización del reloj en segundos
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Limpiar el texto secundario del reloj
                timer2View.setText("");
                // --------------------------------------
                int progress = (int) (millisUntilFinished / 100); // 1000 ms 10 unidades
                // millisUntilFinished / 100 gives tenths of a second: 10000 ms maps to 100 and
                // 4350 ms to 43, so the bar drains toward 0 as time runs out. Because the bar is
                // rotated 180 degrees, its fill runs the opposite way.
                progressBar.setProgress(progress); // barra de progreso
                // guarda el tiempo restante (ms) para poder reanudar desde aquí
                remainingMillis = millisUntilFinished;

            }
        };
        // The old timer is cancelled before the reference is replaced; otherwise two timers would
        // write to the same views and both could reach onFinish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // Starts counting from remainingMillis, which is 10000 on the first start and the last
        // saved tick after a pause.
        timer.start();
        // leer 'Start' justo después de presionar el botón
        if (prefs.getBoolean("voz", true)) {
            // start2 is spoken right after the timer starts, only when "voz" is on.
            String startString = getResources().getString(R.string.start2);
            // iniciar
            speechHelper.speak(startString);
        }
        // --------------------------------------------------------------------------

    }
    // ---------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Cuando el usuario presiona back: marcar la salida para detener el timer,
        // no como finalización del timer.
        leaving = true;
        // leaving is set first, so any tick or finish that runs afterwards does nothing; the
        // screen then finishes and Plan5Est opens in its place. super.onBackPressed is never
        // called, so the default back handling doesn't run.
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        // resumeCountdown is true only when a timer exists and neither flag is set. The timer is
        // then cancelled in every case, so nothing ticks while the screen is hidden.
        super.onPause();
        // La cuenta atrás se detiene mientras la pantalla está oculta; onResume la sigue desde el
        // tiempo restante.
        resumeCountdown = countdown != null && !pauseRequested && !leaving;
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        // The flag is cleared before restarting, so a later resume without a new pause doesn't
        // start another timer. startCountdown picks up from remainingMillis; e.g. hidden at 7300
        // ms, it restarts a 7300 ms countdown.
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

// ---------------------------------------------------------------------

    public class InfoDialog {
        /**
         * Builds and shows the dialog at once; callers keep no reference, and it closes through
         * the OK button or, being cancelable, by outside touch or back.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);// Puede o no ser cancelable el dialogo
            // A transparent window background lets the layout's own background define the dialog's
            // look.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView so the full-width, wrap-height size applies to the
            // window now holding the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //animacion
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //Cambia gravedad
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Muestra en descripción el valor de planes
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            // findViewById related to current view, must do the same for button ok
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            // Button ok
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cerrar el diálogo
                    dialog.dismiss();
                }
            });
            // Every field is filled before show, from the static values that onCreate set.
            dialog.show();
        }
    }
}
