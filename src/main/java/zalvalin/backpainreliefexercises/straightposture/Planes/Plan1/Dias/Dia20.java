/*
 * Shows one day of a fifteen-exercise routine and runs a ten-second spoken lead-in before opening
 * the workout screen. onCreate fills the class's static fields with the day's numbers, resource
 * ids and per-exercise title, description, image and video strings, then binds them to the layout
 * rows; each row opens a detail screen with its four values as extras. The start button calls
 * startCountdown, which builds a timer from remainingMillis, and each tick writes the time left
 * back there, so a later start resumes instead of restarting. Two flags, interrupted and leaving,
 * are raised by the pause, settings, info, detail and back actions. The timer checks them on every
 * tick and at finish, and onPause and onResume use them to decide whether to restart the lead-in
 * when the screen comes back.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * onCreate never reads savedInstanceState and remainingMillis starts at 10000, so a recreated
 * instance begins the lead-in again from ten seconds.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * The day number and the two second counts are strings because they go straight into
     * TextView.setText. Every field here is public static, so each new instance's onCreate
     * overwrites what an earlier one set, and the values can be read through the class name, as
     * onFinish does.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * These are Android resource ids passed to setText(int) or setImageResource, so each must be a
     * valid id of the matching resource type or the call throws.
     */
    public static int coachResId, routineResId, descResId, planesResId, titleResId, imageResId;
    /**
     * Fields numbered N belong to row N of the layout (textNN, gifNN, secsNN, layoutEjerNN). The
     * four values with one number travel together as the extras of that row's detail Intent.
     */
    public static String exerciseTitle1, exerciseDesc1, exerciseGif1, exerciseVideo1;
    public static String exerciseTitle2, exerciseDesc2, exerciseGif2, exerciseVideo2;
    public static String exerciseTitle3, exerciseDesc3, exerciseGif3, exerciseVideo3;
    public static String exerciseTitle4, exerciseDesc4, exerciseGif4, exerciseVideo4;
    public static String exerciseTitle5, exerciseDesc5, exerciseGif5, exerciseVideo5;
    public static String exerciseTitle6, exerciseDesc6, exerciseGif6, exerciseVideo6;
    public static String exerciseTitle7, exerciseDesc7, exerciseGif7, exerciseVideo7;
    public static String exerciseTitle8, exerciseDesc8, exerciseGif8, exerciseVideo8;
    public static String exerciseTitle9, exerciseDesc9, exerciseGif9, exerciseVideo9;
    public static String exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10;
    public static String exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11;
    public static String exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12;
    public static String exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13;
    public static String exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14;
    public static String exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    private ProgressBar progressBar;
    private TextView timerText, timerSubText;
    /**
     * interrupted is raised by pause, settings and info, and leaving by a detail row or back.
     * Either one stops the timer on its next tick and blocks onFinish, and only startCountdown
     * clears them.
     */
    private boolean interrupted = false, leaving = false;
    /**
     * There is at most one live timer, because startCountdown cancels the old one before building
     * a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag raised, and consumed once
     * by onResume.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences prefs;
    /**
     * Created in onCreate before any click handler or the timer can call speak on it.
     */
    private SpeechHelper speech = null;
    /**
     * Time left in the lead-in, in milliseconds. It starts at 10000 and is overwritten on every
     * tick, so within one instance it only goes down.
     */
    private long remainingMillis = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation locked, rotating the device does not rebuild the activity, which
        // would otherwise reset remainingMillis to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These header values for this day are reused later by InfoDialog.
        dayNumber = "20";
        coachResId = R.string.est_reliefPain;
        titleResId = R.string.dia20;
        routineResId = R.string.espacio;
        descResId = R.string.Desc_estiramientoa;
        planesResId = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // They are shown next to every row and in the info dialog as text only; neither value
        // drives the timer in this class.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each exercise takes its title and description from string resources, its image string
        // from ExerciseImages and its video value from EncodedKeys. The strings are resolved at
        // onCreate, so they follow the locale active at that moment.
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

        // Rows 12 and 13 carry the same resources as rows 9 and 10, and row 15 the same as row 1,
        // so those detail screens show identical content.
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

        // Glide loads each image string asynchronously and ties the request to this activity's
        // lifecycle, so pending loads are dropped when the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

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

        // findViewById returns null for an id the layout lacks, and the setOnClickListener calls
        // below would then throw. activity_clase_est_planes must therefore contain all fifteen
        // layoutEjer rows.
        LinearLayout linearLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout010 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout011 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout012 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout013 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout014 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout015 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The row listener raises both flags, so a running lead-in stops on its next tick and
        // onPause schedules no resume. On return from the detail screen, the user must tap start
        // again.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                // The extra keys are plain strings, so the receiving screen must read them under
                // exactly these names.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle1);
                i.putExtra("desc", exerciseDesc1);
                i.putExtra("gif", exerciseGif1);
                i.putExtra("video", exerciseVideo1);
                startActivity(i);
            }
        });

        // Rows 2 to 15 repeat row 1's listener, each with its own numbered fields.
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle2);
                i.putExtra("desc", exerciseDesc2);
                i.putExtra("gif", exerciseGif2);
                i.putExtra("video", exerciseVideo2);
                startActivity(i);
            }
        });

        linearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle3);
                i.putExtra("desc", exerciseDesc3);
                i.putExtra("gif", exerciseGif3);
                i.putExtra("video", exerciseVideo3);
                startActivity(i);
            }
        });

        linearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle4);
                i.putExtra("desc", exerciseDesc4);
                i.putExtra("gif", exerciseGif4);
                i.putExtra("video", exerciseVideo4);
                startActivity(i);
            }
        });

        linearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle5);
                i.putExtra("desc", exerciseDesc5);
                i.putExtra("gif", exerciseGif5);
                i.putExtra("video", exerciseVideo5);
                startActivity(i);
            }
        });

        linearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle6);
                i.putExtra("desc", exerciseDesc6);
                i.putExtra("gif", exerciseGif6);
                i.putExtra("video", exerciseVideo6);
                startActivity(i);
            }
        });

        linearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle7);
                i.putExtra("desc", exerciseDesc7);
                i.putExtra("gif", exerciseGif7);
                i.putExtra("video", exerciseVideo7);
                startActivity(i);
            }
        });

        linearLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle8);
                i.putExtra("desc", exerciseDesc8);
                i.putExtra("gif", exerciseGif8);
                i.putExtra("video", exerciseVideo8);
                startActivity(i);
            }
        });

        linearLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle9);
                i.putExtra("desc", exerciseDesc9);
                i.putExtra("gif", exerciseGif9);
                i.putExtra("video", exerciseVideo9);
                startActivity(i);
            }
        });

        linearLayout010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle10);
                i.putExtra("desc", exerciseDesc10);
                i.putExtra("gif", exerciseGif10);
                i.putExtra("video", exerciseVideo10);
                startActivity(i);
            }
        });

        linearLayout011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle11);
                i.putExtra("desc", exerciseDesc11);
                i.putExtra("gif", exerciseGif11);
                i.putExtra("video", exerciseVideo11);
                startActivity(i);
            }
        });

        linearLayout012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle12);
                i.putExtra("desc", exerciseDesc12);
                i.putExtra("gif", exerciseGif12);
                i.putExtra("video", exerciseVideo12);
                startActivity(i);
            }
        });

        linearLayout013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle13);
                i.putExtra("desc", exerciseDesc13);
                i.putExtra("gif", exerciseGif13);
                i.putExtra("video", exerciseVideo13);
                startActivity(i);
            }
        });

        linearLayout014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle14);
                i.putExtra("desc", exerciseDesc14);
                i.putExtra("gif", exerciseGif14);
                i.putExtra("video", exerciseVideo14);
                startActivity(i);
            }
        });

        linearLayout015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseTitle15);
                i.putExtra("desc", exerciseDesc15);
                i.putExtra("gif", exerciseGif15);
                i.putExtra("video", exerciseVideo15);
                startActivity(i);
            }
        });

        // Rotating the bar by 180 degrees mirrors the direction in which it fills as onTick feeds
        // it a shrinking value.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerSubText = (TextView) findViewById(R.id.timer2);
        // The sub-text shows the start prompt until the first tick clears it.
        timerSubText.setText(R.string.start);

        // init gets this activity as its context. speak is called later from the pause button,
        // from startCountdown and from onFinish.
        speech = new SpeechHelper();
        speech.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the close button through onBackPressed means it also raises leaving and
                // opens Plan1Est.
                Dia20.this.onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog raises neither flag here, so a running lead-in is not stopped by
                // this click.
                new MenuDialog(Dia20.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is raised, so the lead-in stops and onPause arranges no
                // automatic resume when the user returns from settings.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Every read of prefs happens in a click handler or in the timer, and these all run after
        // onCreate returns, so the value is assigned in time.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // interrupted is raised before the dialog appears. The lead-in halts while the
                // info is shown and stays halted after dismissal until start is tapped.
                interrupted = true;
                new InfoDialog(Dia20.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and resume share this path. The timer restarts from remainingMillis, so
                // after a pause with about 6400 ms left it continues from about 6.4 s.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice depends on the "voz" preference, which defaults to true when
                // it is unset. The pause itself is only the flag, and onTick acts on it.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                interrupted = true;
            }
        });

        onNewIntent(getIntent());
    }

    // Runs the countdown from the remaining time; a pause stops it on the next tick
    private void startCountdown() {
        // Both flags are cleared first; otherwise the new timer's first tick would cancel it at
        // once.
        interrupted = false;
        leaving = false;

        // Cancelling the old timer stops two timers from writing into the same views and both
        // reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, matches the divisor used for progress in onTick, so the bar
        // counts tenths of a second. A full 10000 ms maps to a progress of 100.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onFinish() {
                // Without this check, a flag raised after the last tick would still move on to the
                // workout.
                if (interrupted || leaving) {
                    return;
                }
                // "pito" controls the alert sound and "voz" the speech. Both default to true when
                // the preference is unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The announcement is the first exercise's title, read from the static field.
                    String traduccion = Dia20.exerciseTitle1;
                    speech.speak(traduccion);
                }
                // The bar is reset to 0 so it does not keep the value from the last tick.
                progressBar.setProgress(0);
                // This opens ActFrags with the transition animation turned off. finishAffinity
                // then closes this activity and those beneath it in the task with the same
                // affinity, so pressing back from the workout does not return here.
                Intent i = new Intent(Dia20.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Checking here is how the pause buttons take effect: both flags are re-checked on
                // each tick, and cancel stops any further ticks.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }
                // Integer division rounds down: 7350 ms shows 7, and the last second shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerSubText.setText("");
                // At 7350 ms left the progress is 73, and at 10000 ms it is 100.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the time left on every tick is what lets a later startCountdown resume
                // from here instead of from ten seconds. The saved value lags the real time by up
                // to one tick.
                remainingMillis = millisUntilFinished;
            }
        };
        // The callbacks are fully defined before start is called, and the start announcement below
        // follows the start of the timer.
        timer.start();

        // This is spoken every time the countdown starts or resumes, not only the first time.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speech.speak(text);
        }
    }

    @Override
    public void onBackPressed() {
        // Raising leaving makes a running timer stop on its next tick and keeps onPause from
        // scheduling a resume.
        leaving = true;
        // finish only marks the activity to close after this method returns, so the Plan1Est
        // launch that follows still happens.
        finish();
        Intent i = new Intent(this, Plan1Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here stops the timer even when no flag was raised, so no tick runs while the
        // screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first makes it one-shot: a restart happens only after a pause that
        // found the lead-in running undisturbed.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * It is an inner class so it can read the activity's fields. The constructor alone builds and
     * shows the dialog, and callers keep no reference to the instance.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must be called before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background and shape show
            // through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full width, takes its height from its content, docks at the
            // bottom and animates with DialogAnimation. Its header fields then repeat the
            // activity's values, with the int fields passed as resource ids and the strings as
            // plain text.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);

            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back key also closes the dialog, because setCancelable(true) was set
                    // above. Neither way of closing clears interrupted.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
