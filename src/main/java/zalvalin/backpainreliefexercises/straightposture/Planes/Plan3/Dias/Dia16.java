/*
 * Shows day 16 of the third plan as a list of fifteen exercise rows, and runs a ten-second lead-in
 * countdown that then opens the ActFrags screen. onCreate fills public static fields with the
 * day's data and with each row's title, description, image string and video value, then binds them
 * to views and click listeners. The countdown lives in startTimer. The interrupted and leaving
 * flags are read on every tick and by onPause, and decide whether the countdown keeps running,
 * stops, or is restarted by onResume. Tapping a row opens DetailActCls with that row's data, and
 * back returns to Plan3Est.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The countdown is started only from the restart button or from onResume after a pause; nothing in
 * onCreate starts it.
 */
public class Dia16 extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Default shared preferences, assigned in onCreate; the "voz" (speech) and "pito" (alert
     * sound) switches both default to true when unset.
     */
    private SharedPreferences preferences;
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    private SpeechHelper voice = null;
    /**
     * interrupted means the user paused, or opened the settings or info overlay, and the countdown
     * must stop at its next tick. leaving means the screen is being left for good. startTimer
     * clears both flags.
     */
    private boolean interrupted = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live countdown was cut off by the screen being hidden, so
     * onResume knows to start it again.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds still left in the lead-in. Each tick updates it, so a restart after a pause
     * continues from the last tick's value, not from 10000.
     */
    private long remainingMillis = 10000;
    /**
     * These fields are static, so they belong to the class rather than to one screen instance, and
     * every onCreate overwrites them with day 16 values.
     */
    public static int imageResId;
    public static int routineTitleResId;
    public static int descResId;
    public static int coachResId;
    public static String dayNumber;
    public static String exerciseSeconds;
    public static String restSeconds;
    public static int plansResId;
    public static int dayTitleResId;
    /**
     * Slots 1 to 15 follow the on-screen rows text01 to text15, gif01 to gif15 and layoutEjer01 to
     * layoutEjer15. A row and its click listener must use the same number.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    public static String desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Filled from EncodedKeys constants and passed on unchanged as the "video" extra; this class
     * does nothing else with them.
     */
    public static String video1, video2, video3, video4, video5, video6, video7, video8, video9, video10, video11, video12, video13, video14, video15;

    /**
     * Setting leaving first means that any tick still pending cancels the timer, and that onPause
     * does not arm a restart. Plan3Est is then started explicitly, so back leads there rather than
     * to whatever screen sits beneath.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // The flag below is true only for a countdown that exists and that the user neither paused
        // nor left. Example: the screen turns off mid-countdown, so the flag becomes true. By
        // contrast, after a row tap leaving is true, so the flag becomes false.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here keeps ticks and the finishing jump to ActFrags from firing while the
        // screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startTimer runs, so a later resume without a new pause does
        // not restart the countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait, so a rotation never recreates the screen
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // These values feed both the header views below and the InfoDialog, which reads the same
        // static fields when it opens.
        dayNumber = "16";
        dayTitleResId = R.string.dia16;
        // The routine title is the espacio string resource. The same value is shown in the header
        // and in the info dialog's routine field.
        routineTitleResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ImageView image = (ImageView) findViewById(R.id.image);
        // The header image, title, description and day number are set straight from the values
        // assigned just above, so those assignments must stay before these lines.
        image.setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Each exercise row shows 30, and the info dialog shows both 30 and 15. In the shown code
        // these strings are used only for display and do not set the lead-in's length.
        exerciseSeconds = "30";
        restSeconds = "15";
        // The fifteen rows hold eight distinct exercises: z02, z03, z04, z15, z18, z33, z38 and
        // z39 fill slots 1 to 8. Slots 9 to 15 then repeat z02 to z38 with the same description,
        // image and video values as slots 1 to 7.
        title1 = getResources().getString(R.string.z02);
        desc1 = getResources().getString(R.string.Desc_z02);
        gif1 = ExerciseImages.exerciseImageZ02;
        video1 = EncodedKeys.encLowerA;
        title2 = getResources().getString(R.string.z03);
        desc2 = getResources().getString(R.string.Desc_z03);
        gif2 = ExerciseImages.exerciseImageZ03;
        video2 = EncodedKeys.encLowerB;
        title3 = getResources().getString(R.string.z04);
        desc3 = getResources().getString(R.string.Desc_z04);
        gif3 = ExerciseImages.exerciseImageZ04;
        video3 = EncodedKeys.encLowerC;
        title4 = getResources().getString(R.string.z15);
        desc4 = getResources().getString(R.string.Desc_z15);
        gif4 = ExerciseImages.exerciseImageZ15;
        video4 = EncodedKeys.encLowerG;
        title5 = getResources().getString(R.string.z18);
        desc5 = getResources().getString(R.string.Desc_z18);
        gif5 = ExerciseImages.exerciseImageZ18;
        video5 = EncodedKeys.encLowerH;
        title6 = getResources().getString(R.string.z33);
        desc6 = getResources().getString(R.string.Desc_z33);
        gif6 = ExerciseImages.exerciseImageZ33;
        video6 = EncodedKeys.encLowerI;
        title7 = getResources().getString(R.string.z38);
        desc7 = getResources().getString(R.string.Desc_z38);
        gif7 = ExerciseImages.exerciseImageZ38;
        video7 = EncodedKeys.encLowerJ;
        title8 = getResources().getString(R.string.z39);
        desc8 = getResources().getString(R.string.Desc_z39);
        gif8 = ExerciseImages.exerciseImageZ39;
        video8 = EncodedKeys.encLowerK;
        // From here on the rows repeat the first seven exercises in the same order. Changing one
        // exercise means changing both of its slots to keep the two halves alike.
        title9 = getResources().getString(R.string.z02);
        desc9 = getResources().getString(R.string.Desc_z02);
        gif9 = ExerciseImages.exerciseImageZ02;
        video9 = EncodedKeys.encLowerA;
        title10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = ExerciseImages.exerciseImageZ03;
        video10 = EncodedKeys.encLowerB;
        title11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = ExerciseImages.exerciseImageZ04;
        video11 = EncodedKeys.encLowerC;
        title12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = ExerciseImages.exerciseImageZ15;
        video12 = EncodedKeys.encLowerG;
        title13 = getResources().getString(R.string.z18);
        desc13 = getResources().getString(R.string.Desc_z18);
        gif13 = ExerciseImages.exerciseImageZ18;
        video13 = EncodedKeys.encLowerH;
        title14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = ExerciseImages.exerciseImageZ33;
        video14 = EncodedKeys.encLowerI;
        title15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = ExerciseImages.exerciseImageZ38;
        video15 = EncodedKeys.encLowerJ;

        ((TextView) findViewById(R.id.text01)).setText(title1);
        ((TextView) findViewById(R.id.text02)).setText(title2);
        ((TextView) findViewById(R.id.text03)).setText(title3);
        ((TextView) findViewById(R.id.text04)).setText(title4);
        ((TextView) findViewById(R.id.text05)).setText(title5);
        ((TextView) findViewById(R.id.text06)).setText(title6);
        ((TextView) findViewById(R.id.text07)).setText(title7);
        ((TextView) findViewById(R.id.text08)).setText(title8);
        ((TextView) findViewById(R.id.text09)).setText(title9);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);
        // Glide loads each image string into its GifImageView asynchronously, tied to this
        // activity's lifecycle. A slot's view and its gif field must carry the same number.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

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

        // Each exercise row's layout acts as the touch target for opening that exercise's detail
        // screen.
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

        // Every row listener sets both flags before leaving. A running countdown therefore cancels
        // at its next tick, onPause does not arm a resume, and on return the user has to tap
        // restart.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" are the names under which
                // DetailActCls receives the row's data. All fifteen listeners use the same four
                // keys.
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });
        // The same pattern as row 1, with slot 2's data. Rows 3 to 15 below differ only in the
        // slot number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title3);
                i.putExtra("desc", desc3);
                i.putExtra("gif", gif3);
                i.putExtra("video", video3);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title4);
                i.putExtra("desc", desc4);
                i.putExtra("gif", gif4);
                i.putExtra("video", video4);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title5);
                i.putExtra("desc", desc5);
                i.putExtra("gif", gif5);
                i.putExtra("video", video5);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title6);
                i.putExtra("desc", desc6);
                i.putExtra("gif", gif6);
                i.putExtra("video", video6);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title7);
                i.putExtra("desc", desc7);
                i.putExtra("gif", gif7);
                i.putExtra("video", video7);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title8);
                i.putExtra("desc", desc8);
                i.putExtra("gif", gif8);
                i.putExtra("video", video8);
                startActivity(i);
            }
        });
        // Row 9 sends the same data as row 1, because slot 9 repeats exercise z02.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title9);
                i.putExtra("desc", desc9);
                i.putExtra("gif", gif9);
                i.putExtra("video", video9);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", title15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // The bar is rotated half a turn, so it is drawn mirrored. Each tick sets it to
        // millisUntilFinished / 100; for example 7350 ms gives 73, and it is forced to 0 at the
        // end.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // The status view shows the start prompt until the first tick clears it.
        statusText.setText(R.string.start);
        voice = new SpeechHelper();
        // The speech helper is set up here once. The pause button, startTimer and onFinish use it
        // only when the "voz" preference is on.
        voice.init(this);
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the system back key: it sets leaving,
                // finishes, and opens Plan3Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon only opens the dialog. It leaves the countdown flags alone, so a
                // running countdown keeps going.
                new MenuDialog(Dia16.this);
            }
        });
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set, not leaving. The countdown stops at its next tick,
                // onPause then arms no resume, and after returning from settings the user must tap
                // restart.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Preferences are read here, before any listener can fire. onResume can reach startTimer
        // only after a timer exists, which requires an earlier button tap, so preferences is set
        // by then.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet stops the countdown at its next tick. Dismissing the
                // sheet does not restart it.
                interrupted = true;
                new InfoDialog(Dia16.this);
            }
        });
        ImageView buttonRestart = (ImageView) findViewById(R.id.continuar);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button both starts and resumes the countdown. It continues from
                // remainingMillis, since startTimer clears the flags and replaces any running
                // timer.
                startTimer();
            }
        });
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause message is spoken before the flag is set, and only when the "voz"
                // preference is on. The timer itself is not cancelled here; its next tick sees
                // interrupted and cancels, keeping the last remainingMillis.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
                interrupted = true;
            }
        });
        // The launch intent is handed to onNewIntent. Dia16 does not override that method, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * This is an inner class, so it reads the outer class's static day fields. Creating an
     * instance builds and shows the dialog straight away; no reference to it is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be cancelled, so back or a tap outside also closes it. Either way the
            // countdown stays stopped because interrupted remains true.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. Full width,
            // content height and bottom gravity make the dialog sit along the lower edge of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only closes the dialog and does not touch the countdown flags.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // Counts down from the remaining time; when it runs out, opens the exercise screens.
    private void startTimer() {
        // Both flags are cleared before the new timer is built. Otherwise its first tick would see
        // a stale pause or leave and cancel at once.
        interrupted = false;
        leaving = false;
        // Cancelling the old timer first means at most one countdown writes to the views and to
        // remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // The new timer runs from remainingMillis, so a first run lasts 10000 ms and a resumed run
        // lasts only what was left.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and leaving are checked inside the tick. Tapping restart while one timer
                // is already running cancels that one before the new one starts.
                if (!interrupted && !leaving) {
                    // Integer division truncates the seconds. For example, 7350 ms shows as 7, and
                    // the last second shows as 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    int remainingProgress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(remainingProgress);
                    // remainingMillis is stored only on ticks that run, so after a pause it holds
                    // the value from the last tick before the pause.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This guard stops a finish that arrives after a pause or a leave from speaking,
                // or from opening ActFrags.
                if (interrupted || leaving) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // When speech is on, the first exercise's title is what gets spoken as the
                    // routine begins.
                    String text = title1;
                    voice.speak(text);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia16.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation into ActFrags.
                Dia16.this.overridePendingTransition(0, 0);
                // finishAffinity closes this screen and the screens beneath it in the task that
                // share its affinity. ActFrags, started just above, becomes the remaining screen
                // of the routine.
                finishAffinity();
            }
        };
        timer.start();
        // The start message is spoken on every call, both on the first start and on each resume or
        // restart, whenever the "voz" preference is on.
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            voice.speak(text);
        }
    }
}
