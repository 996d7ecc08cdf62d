/*
 * Shows day 11 of a stretching plan as an Android screen that lists fifteen exercise rows and runs
 * a ten-second lead-in countdown before the workout. onCreate fills public static fields with each
 * row's title, description, image URL and video key, then binds them to the layout. Tapping a row
 * opens a detail screen with that row's values as extras. The continue button starts a
 * TickCountdownTimer that updates a number and a progress bar every 100 ms. When the timer ends it
 * plays a sound and speaks, then opens ActFrags and closes this screen. The timer and the
 * listeners coordinate only through the paused and finished flags and the remainingMillis field.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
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
 * Holds both the countdown state and the day's exercise data; each new instance's onCreate
 * overwrites the static data.
 */
public class Dia11 extends AppCompatActivity {

    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, settings and row buttons; the running timer checks it on every tick
     * and cancels itself when it is true.
     */
    private boolean paused = false;
    /**
     * The only live timer; startCountdown and onPause cancel it through this reference before a
     * new one replaces it.
     */
    private TickCountdownTimer countdown;
    /**
     * True only between an onPause that interrupted a running, unpaused, unfinished countdown and
     * the onResume that restarts it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving for another screen, so a late tick or onFinish does nothing and does not
     * open ActFrags.
     */
    private boolean finished = false;
    /**
     * Time left in the lead-in, starting at 10000 ms. Each tick updates it, so every new timer
     * continues from the last tick rather than from ten seconds.
     */
    private long remainingMillis = 10000;
    private SharedPreferences prefs;

    /**
     * Per-row data for rows 1 to 15, static so the values stay in the class after this instance is
     * gone; onCreate assigns every one of them.
     */
    public static String video1Url, video2Url, video3Url, video4Url, video5Url;
    public static String video6Url, video7Url, video8Url, video9Url, video10Url;
    public static String video11Url, video12Url, video13Url, video14Url, video15Url;
    public static String title1, title2, title3, title4, title5;
    public static String title6, title7, title8, title9, title10;
    public static String title11, title12, title13, title14, title15;
    public static String desc1, desc2, desc3, desc4, desc5;
    public static String desc6, desc7, desc8, desc9, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gif1Url, gif2Url, gif3Url, gif4Url, gif5Url;
    public static String gif6Url, gif7Url, gif8Url, gif9Url, gif10Url;
    public static String gif11Url, gif12Url, gif13Url, gif14Url, gif15Url;
    public static String dayNumber, secs20, secs15;

    /**
     * Resource ids for the header and the info dialog, set in onCreate and read again when
     * InfoDialog is built.
     */
    public static int titleRes, rutinaRes, descRes, coachRes, planesRes;
    public static int imageRes;

    @Override
    public void onBackPressed() {
        // Raised before finish so that any pending tick cancels the timer and onFinish returns
        // early instead of opening ActFrags after the user has left.
        finished = true;
        finish();
        // Going back always opens the plan's overview screen, Plan4Est, as a new activity instead
        // of relying on the back stack.
        startActivity(new Intent(Dia11.this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !finished;
        // Cancelling here stops ticks while the screen is hidden. remainingMillis keeps the value
        // of the last tick, so onResume restarts from it; the restart can lag by up to one 100 ms
        // tick.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the restart, so a second onResume without an onPause between
        // them does not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configurar orientación
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every findViewById below depends on this layout and its ids, so it has to be set first.
        setContentView(R.layout.activity_clase_est_planes);

        // These static values feed both the header views below and the InfoDialog, which reads
        // them when it is opened.
        dayNumber = "11";
        titleRes = R.string.dia11;
        rutinaRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ((ImageView) this.findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) this.findViewById(R.id.titulo)).setText(rutinaRes);
        ((TextView) this.findViewById(R.id.desc)).setText(descRes);
        ((TextView) this.findViewById(R.id.textDia)).setText(dayNumber);

        // secs20 is shown on all fifteen rows and as exercise time in the dialog; secs15 appears
        // only as rest time in the dialog.
        secs20 = "20";
        secs15 = "15";

        // Each row takes four values: title and description from string resources, an image URL
        // from ExerciseImages and a video key from EncodedKeys.
        title1 = this.getResources().getString(R.string.est_10);
        desc1 = this.getResources().getString(R.string.Desc_est_10);
        gif1Url = ExerciseImages.exerciseImage10;
        video1Url = EncodedKeys.encLowerZ;

        title2 = this.getResources().getString(R.string.est_11);
        desc2 = this.getResources().getString(R.string.Desc_est_11);
        gif2Url = ExerciseImages.exerciseImage11;
        video2Url = EncodedKeys.encUpperA;

        title3 = this.getResources().getString(R.string.est_19);
        desc3 = this.getResources().getString(R.string.Desc_est_19);
        gif3Url = ExerciseImages.exerciseImage19;
        video3Url = EncodedKeys.encUpperI;

        title4 = this.getResources().getString(R.string.est_20);
        desc4 = this.getResources().getString(R.string.Desc_est_20);
        gif4Url = ExerciseImages.exerciseImage20;
        video4Url = EncodedKeys.encUpperJ;

        title5 = this.getResources().getString(R.string.est_26);
        desc5 = this.getResources().getString(R.string.Desc_est_26);
        gif5Url = ExerciseImages.exerciseImage26;
        video5Url = EncodedKeys.encUpperP;

        title6 = this.getResources().getString(R.string.est_27);
        desc6 = this.getResources().getString(R.string.Desc_est_27);
        gif6Url = ExerciseImages.exerciseImage27;
        video6Url = EncodedKeys.encUpperQ;

        title7 = this.getResources().getString(R.string.est_30);
        desc7 = this.getResources().getString(R.string.Desc_est_30);
        gif7Url = ExerciseImages.exerciseImage30;
        video7Url = EncodedKeys.encUpperT;

        title8 = this.getResources().getString(R.string.est_45);
        desc8 = this.getResources().getString(R.string.Desc_est_45);
        gif8Url = ExerciseImages.exerciseImage45;
        video8Url = EncodedKeys.encLowerI0;

        title9 = this.getResources().getString(R.string.est_46);
        desc9 = this.getResources().getString(R.string.Desc_est_46);
        gif9Url = ExerciseImages.exerciseImage46;
        video9Url = EncodedKeys.encLowerJ0;

        // Rows 10 to 15 reuse the resources of rows 1 to 6 in the same order, so the list runs the
        // first six exercises twice (for example, row 10 shows the same text and image as row 1).
        title10 = this.getResources().getString(R.string.est_10);
        desc10 = this.getResources().getString(R.string.Desc_est_10);
        gif10Url = ExerciseImages.exerciseImage10;
        video10Url = EncodedKeys.encLowerZ;

        title11 = this.getResources().getString(R.string.est_11);
        desc11 = this.getResources().getString(R.string.Desc_est_11);
        gif11Url = ExerciseImages.exerciseImage11;
        video11Url = EncodedKeys.encUpperA;

        title12 = this.getResources().getString(R.string.est_19);
        desc12 = this.getResources().getString(R.string.Desc_est_19);
        gif12Url = ExerciseImages.exerciseImage19;
        video12Url = EncodedKeys.encUpperI;

        title13 = this.getResources().getString(R.string.est_20);
        desc13 = this.getResources().getString(R.string.Desc_est_20);
        gif13Url = ExerciseImages.exerciseImage20;
        video13Url = EncodedKeys.encUpperJ;

        title14 = this.getResources().getString(R.string.est_26);
        desc14 = this.getResources().getString(R.string.Desc_est_26);
        gif14Url = ExerciseImages.exerciseImage26;
        video14Url = EncodedKeys.encUpperP;

        title15 = this.getResources().getString(R.string.est_27);
        desc15 = this.getResources().getString(R.string.Desc_est_27);
        gif15Url = ExerciseImages.exerciseImage27;
        video15Url = EncodedKeys.encUpperQ;

        ((TextView) this.findViewById(R.id.text01)).setText(title1);
        ((TextView) this.findViewById(R.id.text02)).setText(title2);
        ((TextView) this.findViewById(R.id.text03)).setText(title3);
        ((TextView) this.findViewById(R.id.text04)).setText(title4);
        ((TextView) this.findViewById(R.id.text05)).setText(title5);
        ((TextView) this.findViewById(R.id.text06)).setText(title6);
        ((TextView) this.findViewById(R.id.text07)).setText(title7);
        ((TextView) this.findViewById(R.id.text08)).setText(title8);
        ((TextView) this.findViewById(R.id.text09)).setText(title9);
        ((TextView) this.findViewById(R.id.text10)).setText(title10);
        ((TextView) this.findViewById(R.id.text11)).setText(title11);
        ((TextView) this.findViewById(R.id.text12)).setText(title12);
        ((TextView) this.findViewById(R.id.text13)).setText(title13);
        ((TextView) this.findViewById(R.id.text14)).setText(title14);
        ((TextView) this.findViewById(R.id.text15)).setText(title15);

        // Glide.with(this) ties each image load to this activity's lifecycle, so loads still in
        // progress are dropped when the activity is destroyed.
        GifImageView gif01 = (GifImageView) this.findViewById(R.id.gif01);
        Glide.with(this).load(gif1Url).into(gif01);
        GifImageView gif02 = (GifImageView) this.findViewById(R.id.gif02);
        Glide.with(this).load(gif2Url).into(gif02);
        GifImageView gif03 = (GifImageView) this.findViewById(R.id.gif03);
        Glide.with(this).load(gif3Url).into(gif03);
        GifImageView gif04 = (GifImageView) this.findViewById(R.id.gif04);
        Glide.with(this).load(gif4Url).into(gif04);
        GifImageView gif05 = (GifImageView) this.findViewById(R.id.gif05);
        Glide.with(this).load(gif5Url).into(gif05);
        GifImageView gif06 = (GifImageView) this.findViewById(R.id.gif06);
        Glide.with(this).load(gif6Url).into(gif06);
        GifImageView gif07 = (GifImageView) this.findViewById(R.id.gif07);
        Glide.with(this).load(gif7Url).into(gif07);
        GifImageView gif08 = (GifImageView) this.findViewById(R.id.gif08);
        Glide.with(this).load(gif8Url).into(gif08);
        GifImageView gif09 = (GifImageView) this.findViewById(R.id.gif09);
        Glide.with(this).load(gif9Url).into(gif09);
        GifImageView gif10 = (GifImageView) this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10Url).into(gif10);
        GifImageView gif11 = (GifImageView) this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11Url).into(gif11);
        GifImageView gif12 = (GifImageView) this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12Url).into(gif12);
        GifImageView gif13 = (GifImageView) this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13Url).into(gif13);
        GifImageView gif14 = (GifImageView) this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14Url).into(gif14);
        GifImageView gif15 = (GifImageView) this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15Url).into(gif15);

        ((TextView) this.findViewById(R.id.secs01)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs02)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs03)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs04)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs05)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs06)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs07)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs08)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs09)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs10)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs11)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs12)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs13)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs14)).setText(secs20);
        ((TextView) this.findViewById(R.id.secs15)).setText(secs20);

        // Each layout row is the tap target for one exercise, and its index matches the numbered
        // static fields.
        LinearLayout ejer01 = (LinearLayout) this.findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = (LinearLayout) this.findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) this.findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) this.findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) this.findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) this.findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) this.findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) this.findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) this.findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) this.findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) this.findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) this.findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) this.findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) this.findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) this.findViewById(R.id.layoutEjer15);

        ejer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Both flags are set, so a running lead-in cancels on its next tick. onPause then
                // sees paused and leaves resumeCountdown false, so returning from the detail
                // screen does not restart the timer; continue has to be pressed again.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // The detail screen receives the row's four values under these string keys; it
                // must read them with the same keys.
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1Url);
                intent.putExtra("video", video1Url);

                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the second row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2Url);
                intent.putExtra("video", video2Url);

                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the third row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3Url);
                intent.putExtra("video", video3Url);

                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the fourth row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4Url);
                intent.putExtra("video", video4Url);

                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the fifth row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5Url);
                intent.putExtra("video", video5Url);

                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the sixth row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6Url);
                intent.putExtra("video", video6Url);

                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the seventh row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7Url);
                intent.putExtra("video", video7Url);

                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the eighth row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8Url);
                intent.putExtra("video", video8Url);

                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; the only difference is the ninth row's
                // data.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9Url);
                intent.putExtra("video", video9Url);

                startActivity(intent);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row ten's data repeats row one's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10Url);
                intent.putExtra("video", video10Url);

                startActivity(intent);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row eleven's data repeats row two's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11Url);
                intent.putExtra("video", video11Url);

                startActivity(intent);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row twelve's data repeats row three's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12Url);
                intent.putExtra("video", video12Url);

                startActivity(intent);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row thirteen's data repeats row four's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13Url);
                intent.putExtra("video", video13Url);

                startActivity(intent);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row fourteen's data repeats row five's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14Url);
                intent.putExtra("video", video14Url);

                startActivity(intent);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flag handling as the first row; row fifteen's data repeats row six's.
                paused = true;
                finished = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15Url);
                intent.putExtra("video", video15Url);

                startActivity(intent);
            }
        });

        // Inicializar vistas
        progressBar = this.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it shrink from the opposite end as progress falls
        // from 100 toward 0 during the countdown.
        progressBar.setRotation(180);
        timerText = this.findViewById(R.id.timer);
        statusText = this.findViewById(R.id.timer2);
        // This prompt stays until the first tick of a timer replaces it with an empty string.
        statusText.setText(R.string.start);

        // The speaker must be initialised here before startCountdown or the pause button calls
        // speak on it.
        speaker = new SpeechHelper();
        speaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The menu leaves both flags alone, so a running lead-in keeps counting while the
                // menu is open.
                new MenuDialog(Dia11.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only paused is set, and onPause then leaves resumeCountdown false, so coming
                // back from settings does not restart the lead-in.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any click or timer callback can run, since those fire only after
        // onCreate returns; the pause listener and the timer read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The timer stops through the flag on its next tick while the dialog is shown;
                // closing the dialog does not clear paused, so the user must press continue.
                paused = true;
                new InfoDialog(Dia11.this);
            }
        });

        // Configurar botones de aplicación
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            // Each press builds a new timer from remainingMillis. startCountdown cancels a timer
            // that is still running, so only one runs.
            @Override
            public void onClick(View arg0) {
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The "voz" preference defaults to true, so the pause is announced unless speech
                // was turned off.
                if (prefs.getBoolean("voz", true)) {
                    String snPause2 = getResources().getString(R.string.sn_pause);
                    speaker.speak(snPause2);
                }
                // Pausing only raises the flag; the timer cancels itself on its next tick and
                // remainingMillis keeps the last value. For example, pausing at 7200 ms left means
                // continue later builds a timer of about 7200 ms.
                paused = true;
            }
        });

        // Obtener el intent que inició esta actividad
        Intent intent = getIntent();

        // Delegar al método onNewIntent para procesar el Intent
        onNewIntent(intent);
    }

    /**
     * Starts or resumes the lead-in from remainingMillis, called by the continue button and by
     * onResume.
     */
    private void startCountdown() {
        // Both flags are cleared first. The new timer would otherwise cancel itself on its first
        // tick, because it reads the same fields.
        paused = false;
        finished = false;

        // A 100 ms interval gives ten ticks per second, which matches the progress scale of one
        // step per 100 ms.
        final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or finish stops this timer early by cancelling it here, on its next
                // tick.
                if (paused || finished) {
                    cancel();
                } else {
                    // Integer division truncates the value: 9950 ms shows "9" and 850 ms shows
                    // "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // With 10000 ms left the bar is set to 100; with 4350 ms left it is set to 43.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by a flag can still reach onFinish, so this guard keeps a paused
                // or left screen from moving on to ActFrags.
                if (paused || finished) {
                    return;
                }
                // The "pito" preference defaults to true and controls the alert sound separately
                // from speech.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the first row's title, the exercise that comes next.
                    String voice = title1;
                    speaker.speak(voice);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia11.this, ActFrags.class);
                startActivity(intent);
                // Passing zero for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActFrags does not return to this list.
                finishAffinity();
            }

        };

        // The old timer is cancelled before it is replaced. Both timers read the same flags, which
        // were just cleared, so without this both would update the views and both could open
        // ActFrags.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // Spoken after the timer starts, so the announcement does not delay the countdown.
        if (prefs.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            speaker.speak(start2);
        }
    }

    // ################################################################
    // #########       DIALOGO DE INFORMACIÓN DE LA CLASE       #######
    // ################################################################
    public class InfoDialog {

        /**
         * Building the object is enough to show it: the constructor creates, fills and displays
         * the dialog in one step.
         */
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            // quitar título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height fitted to content, and together with the bottom gravity the
            // dialog sits as a sheet along the screen's bottom edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //cambiar animación del diálogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //alinear posición del diálogo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(rutinaRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(secs20);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(secs15);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; paused stays as the info button left it, so the
                    // lead-in does not resume here.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

}
