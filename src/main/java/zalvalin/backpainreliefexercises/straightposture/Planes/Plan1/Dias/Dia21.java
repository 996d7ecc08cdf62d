/*
 * Shows one day of a plan as fifteen exercise rows and runs a lead-in countdown that starts at
 * 10000 ms before the exercise screens begin. onCreate fills public static fields with the day's
 * texts, images and video keys, puts them into the rows and wires the buttons; the row taps and
 * InfoDialog read those same statics. Two flags, paused and finishing, are the shared state that
 * stops the countdown: click handlers and onBackPressed set them, onTick cancels on them, and
 * onPause uses them to decide whether onResume restarts the countdown from remainingMillis. When
 * the countdown ends, onFinish plays the alert and speech allowed by the preferences, opens
 * ActFrags and finishes this activity together with the ones below it in the task.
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
 * Single screen for day 21; all per-day data sits in statics so the nested listeners and
 * InfoDialog can read it through the class name.
 */
public class Dia21 extends AppCompatActivity {

    /**
     * The public statics are rewritten on every onCreate and stay in memory after the activity is
     * gone, so any reader sees the values from the latest Dia21 creation.
     */
    public static String dayNumber;
    /**
     * Kept as text, not numbers: here they only go into TextViews, the 30 into every row's secs
     * view and the dialog, the 15 only into the dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String title01;
    public static String description01;
    /**
     * Holds a value from ExerciseImages that Glide loads into the row's GifImageView; each videoNN
     * field holds an EncodedKeys value that is only passed on as the "video" extra of a row tap.
     */
    public static String gif01;
    public static String video01;
    public static String title02;
    public static String description02;
    public static String gif02;
    public static String video02;
    public static String title03;
    public static String description03;
    public static String gif03;
    public static String video03;
    public static String title04;
    public static String description04;
    public static String gif04;
    public static String video04;
    public static String title05;
    public static String description05;
    public static String gif05;
    public static String video05;
    public static String title06;
    public static String description06;
    public static String gif06;
    public static String video06;
    public static String title07;
    public static String description07;
    public static String gif07;
    public static String video07;
    public static String title08;
    public static String description08;
    public static String gif08;
    public static String video08;
    public static String title09;
    public static String description09;
    public static String gif09;
    public static String video09;
    public static String title10;
    public static String description10;
    public static String gif10;
    public static String video10;
    /**
     * Driven by the countdown: onTick sets it to the time left divided by 100 and onFinish sets it
     * to 0.
     */
    private ProgressBar progressBar;
    public static String title11;
    public static String description11;
    public static String gif11;
    public static String video11;
    public static String title12;
    public static String description12;
    public static String gif12;
    public static String video12;
    public static String title13;
    public static String description13;
    public static String gif13;
    public static String video13;
    public static String title14;
    public static String description14;
    public static String gif14;
    public static String video14;
    public static String title15;
    public static String description15;
    public static String gif15;
    public static String video15;
    /**
     * timerText shows the whole seconds left; statusText shows the start prompt until the first
     * tick blanks it.
     */
    private TextView timerText;
    private TextView statusText;
    /**
     * Read with the keys "voz", which gates every speechHelper.speak call, and "pito", which gates
     * the alert sound; both default to true, so a missing key counts as on.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; every speak call in this class runs after that.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the row taps, the info and edit buttons; cleared only in
     * startCountdown.
     */
    private boolean paused = false;
    /**
     * At most one timer is referenced; startCountdown cancels the previous one before it replaces
     * it, so two timers never tick into the same views from here.
     */
    private TickCountdownTimer timer;
    /**
     * Set only in onPause and consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the row taps and onBackPressed; besides cancelling ticks, it makes onFinish return
     * early and keeps onPause from arming a resume.
     */
    private boolean finishing = false;

    /**
     * Time left in the lead-in. Only onTick overwrites it, and startCountdown builds each new
     * timer from it, so a pause followed by continuar goes on from the last tick instead of from
     * 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Resource ids, not strings: setText(int) resolves them both in onCreate and in InfoDialog.
     */
    public static int dayTitleRes;
    public static int routineTitleRes;
    public static int descriptionRes;
    public static int coachRes;
    public static int planNameRes;
    public static int imageRes;

    /**
     * Fills the statics, shows them in the header and rows, loads the images, wires the row and
     * button listeners, then sets up the progress bar, speech helper and prefs. The countdown does
     * not start here; it waits for the continuar button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait means turning the device does not recreate the activity, so
        // remainingMillis and the flags are not lost that way.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // A string, because it is only shown as text here and in InfoDialog.
        dayNumber = "21";
        dayTitleRes = R.string.dia21;
        routineTitleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planNameRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Same values for every row; the rows show exerciseSeconds, while restSeconds appears only
        // in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each of the fifteen slots takes its title and description from string resources, its
        // image from ExerciseImages and its video key from EncodedKeys, in the order the rows are
        // shown.
        title01 = getResources().getString(R.string.est_69);
        description01 = getResources().getString(R.string.Desc_est_69);
        gif01 = ExerciseImages.exerciseImage69;
        video01 = EncodedKeys.encUpperG0;
        title02 = getResources().getString(R.string.est_63);
        description02 = getResources().getString(R.string.Desc_est_63);
        gif02 = ExerciseImages.exerciseImage63;
        video02 = EncodedKeys.encUpperA0;
        title03 = getResources().getString(R.string.est_75);
        description03 = getResources().getString(R.string.Desc_est_75);
        gif03 = ExerciseImages.exerciseImage75;
        video03 = EncodedKeys.encUpperM0;
        title04 = getResources().getString(R.string.est_76);
        description04 = getResources().getString(R.string.Desc_est_76);
        gif04 = ExerciseImages.exerciseImage76;
        video04 = EncodedKeys.encUpperN0;
        title05 = getResources().getString(R.string.est_19);
        description05 = getResources().getString(R.string.Desc_est_19);
        gif05 = ExerciseImages.exerciseImage19;
        video05 = EncodedKeys.encUpperI;
        title06 = getResources().getString(R.string.est_20);
        description06 = getResources().getString(R.string.Desc_est_20);
        gif06 = ExerciseImages.exerciseImage20;
        video06 = EncodedKeys.encUpperJ;
        title07 = getResources().getString(R.string.est_10);
        description07 = getResources().getString(R.string.Desc_est_10);
        gif07 = ExerciseImages.exerciseImage10;
        video07 = EncodedKeys.encLowerZ;
        title08 = getResources().getString(R.string.est_11);
        description08 = getResources().getString(R.string.Desc_est_11);
        gif08 = ExerciseImages.exerciseImage11;
        video08 = EncodedKeys.encUpperA;
        title09 = getResources().getString(R.string.est_26);
        description09 = getResources().getString(R.string.Desc_est_26);
        gif09 = ExerciseImages.exerciseImage26;
        video09 = EncodedKeys.encUpperP;
        title10 = getResources().getString(R.string.est_27);
        description10 = getResources().getString(R.string.Desc_est_27);
        gif10 = ExerciseImages.exerciseImage27;
        video10 = EncodedKeys.encUpperQ;
        title11 = getResources().getString(R.string.est_02);
        description11 = getResources().getString(R.string.Desc_est_02);
        gif11 = ExerciseImages.exerciseImage02;
        video11 = EncodedKeys.encLowerR;
        // Slot 12 uses the same resources and keys as slot 9, and slot 13 below repeats slot 10,
        // so those rows show and open identical content.
        title12 = getResources().getString(R.string.est_26);
        description12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;
        title13 = getResources().getString(R.string.est_27);
        description13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;
        title14 = getResources().getString(R.string.est_14);//el título
        description14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;
        // Slot 15 repeats slot 1's resources and keys.
        title15 = getResources().getString(R.string.est_69);//el título
        description15 = getResources().getString(R.string.Desc_est_69);
        gif15 = ExerciseImages.exerciseImage69;
        video15 = EncodedKeys.encUpperG0;

        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Cargar GIFs con ImageLoader
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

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

        // One clickable container per row; each gets its own listener below that sends that row's
        // slot to the detail screen.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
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

        // Sets both flags before leaving, so a running countdown cancels on its next tick,
        // onFinish cannot move on, and onPause arms no resume; after returning, the user has to
        // press continuar. The detail screen gets the slot's four values under the keys titulo,
        // desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title01);
                intent.putExtra("desc",Dia21.description01);
                intent.putExtra("gif", Dia21.gif01);
                intent.putExtra("video", Dia21.video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title02);
                intent.putExtra("desc",Dia21.description02);
                intent.putExtra("gif", Dia21.gif02);
                intent.putExtra("video", Dia21.video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title03);
                intent.putExtra("desc",Dia21.description03);
                intent.putExtra("gif", Dia21.gif03);
                intent.putExtra("video", Dia21.video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title04);
                intent.putExtra("desc",Dia21.description04);
                intent.putExtra("gif", Dia21.gif04);
                intent.putExtra("video", Dia21.video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title05);
                intent.putExtra("desc",Dia21.description05);
                intent.putExtra("gif", Dia21.gif05);
                intent.putExtra("video", Dia21.video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title06);
                intent.putExtra("desc",Dia21.description06);
                intent.putExtra("gif", Dia21.gif06);
                intent.putExtra("video", Dia21.video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title07);
                intent.putExtra("desc",Dia21.description07);
                intent.putExtra("gif", Dia21.gif07);
                intent.putExtra("video", Dia21.video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title08);
                intent.putExtra("desc",Dia21.description08);
                intent.putExtra("gif", Dia21.gif08);
                intent.putExtra("video", Dia21.video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title09);
                intent.putExtra("desc",Dia21.description09);
                intent.putExtra("gif", Dia21.gif09);
                intent.putExtra("video", Dia21.video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title10);
                intent.putExtra("desc",Dia21.description10);
                intent.putExtra("gif", Dia21.gif10);
                intent.putExtra("video", Dia21.video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title11);
                intent.putExtra("desc",Dia21.description11);
                intent.putExtra("gif", Dia21.gif11);
                intent.putExtra("video", Dia21.video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title12);
                intent.putExtra("desc",Dia21.description12);
                intent.putExtra("gif", Dia21.gif12);
                intent.putExtra("video", Dia21.video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title13);
                intent.putExtra("desc",Dia21.description13);
                intent.putExtra("gif", Dia21.gif13);
                intent.putExtra("video", Dia21.video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title14);
                intent.putExtra("desc",Dia21.description14);
                intent.putExtra("gif", Dia21.gif14);
                intent.putExtra("video", Dia21.video14);
                startActivity(intent);
            }
        });

        // Last row; same pattern as row 1, with slot 15's values, which equal slot 1's.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", Dia21.title15);
                intent.putExtra("desc",Dia21.description15);
                intent.putExtra("gif", Dia21.gif15);
                intent.putExtra("video", Dia21.video15);
                startActivity(intent);
            }
        });

        // The rotation flips the bar by 180 degrees, so the fill is drawn from the opposite end
        // while the value falls with the time left.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Stays visible until the first tick after continuar replaces it with an empty string.
        statusText.setText(R.string.start);
        // Created before any button can be pressed, since the pause button and startCountdown may
        // speak.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        // Goes through onBackPressed, so closing takes the same path as the back key: finishing is
        // set and Plan1Est is opened.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Sets neither flag, so a running countdown keeps going while the menu dialog is shown.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia21.this);
            }
        });

        // Sets only paused, which cancels the countdown on its next tick and makes onPause store
        // no resume when the settings screen covers this one.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners that use it, which is enough because they only read it when
        // clicked.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Sets paused before showing the dialog; dismissing the dialog does not restart anything,
        // so the user resumes with continuar.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia21.this);
            }
        });

        // Starts or restarts the lead-in from remainingMillis; pressing it during a run cancels
        // the old timer and starts a new one from the last stored tick, e.g. 6400 ms left resumes
        // at 6400.
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        // Only sets the flag: the timer keeps running until its next tick sees paused and cancels,
        // and remainingMillis keeps the value of the last tick that updated the views.
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
                paused = true;
            }
        });

        // Called last, once every view, listener, prefs and the speech helper are in place.
        onNewIntent(getIntent());

    }

    /**
     * The only place a timer is created. Clears the flags, drops any old timer, builds a new one
     * from remainingMillis, starts it, then announces the start if speech is on.
     */
    private void startCountdown() {

         // The flags must be cleared before the new timer starts, or a flag left by a row tap,
         // pause or info click would cancel it on its first tick.
         paused = false;
         finishing=false;
        // Without this cancel, a second press of continuar would leave the earlier timer ticking
        // with the same views and the same remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // Built from the time left, so each restart covers only what remains of the lead-in, not
        // the full 10000 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The pause button, the exercise rows, the info and edit buttons and the back
                // press only set these flags. Only a new start and onPause cancel a running timer
                // directly, so any new path that leaves or interrupts the screen has to set one of
                // them too.
                if (paused || finishing) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows "9" and 999 ms shows "0",
                    // so the display reads 0 during the final second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // Scales milliseconds to hundredths of the lead-in: 10000 gives 100 and 9950
                    // gives 99.
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Stored only while neither flag is set, so the value kept for a restart is
                    // the last tick the user actually saw.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || finishing) {
                    return;
                }
                // onFinish checks paused and finishing too, so a flag set after the last tick still
                // keeps the sound, the speech and the move to the next screen from happening.
                if (prefs.getBoolean("pito", true)) {
                    // Runs only when the "pito" preference is on or missing.
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's title, slot 1, as the routine moves on.
                    String startSpeech = title01;
                    speechHelper.speak(startSpeech);
                }
                progressBar.setProgress(0);
                // Order matters here: ActFrags is started first, the transition animation is
                // turned off with 0 and 0, and finishAffinity then finishes this activity and
                // those below it in the task with the same affinity, so back does not return to
                // the lead-in.
                Intent intent = new Intent(Dia21.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // Spoken right after the timer starts, on every start including restarts after a pause.
        if (prefs.getBoolean("voz", true)) {
            String startText = getResources().getString(R.string.start2);
            speechHelper.speak(startText);
        }
    }

    /**
     * Does not call the superclass; it sets finishing, finishes this screen and opens Plan1Est, so
     * back always leads to that screen rather than to whatever was below.
     */
    @Override
    public void onBackPressed() {
        // Set before finish so any running countdown cancels on its next tick and its onFinish
        // returns without sound or navigation.
        finishing=true;
        finish();
        Intent intent = new Intent(this, Plan1Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !finishing;
        // The cancel runs whether or not a resume was armed. For example, pressing home during a
        // run stores true and the countdown restarts in onResume; pressing home after pause stores
        // false and the screen stays stopped.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Inner class, so it can be built only with a Dia21 instance; the constructor builds and shows
     * the dialog at once, and no reference to it is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Cancelable, so back or a touch outside closes it just like the OK button; neither
            // path restarts the countdown.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape and margins show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width, wrapped height and bottom gravity make the dialog appear as a sheet
            // along the bottom edge, using the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia21.dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia21.planNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia21.routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia21.descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia21.exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia21.restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia21.coachRes);

            // OK only dismisses; paused stays set from the info button, so the user must press
            // continuar to go on.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Showing inside the constructor means callers only need new InfoDialog(activity), as
            // the info button does.
            dialog.show();
        }

    }
}
