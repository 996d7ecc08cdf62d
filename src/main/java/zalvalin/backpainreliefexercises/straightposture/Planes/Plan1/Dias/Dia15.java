/*
 * Runs the day-15 screen of plan 1. It lists fifteen exercises and runs a short lead-in countdown
 * that opens the exercise sequence when it reaches zero. onCreate fills public static slots with
 * each exercise's title, description, gif and video key, shows them in rows, and wires the
 * buttons. The countdown reads and writes the shared flags paused and stopped, and the field
 * remainingMillis. Buttons, row taps, back and the lifecycle methods set those flags, so the next
 * timer tick cancels the timer and the countdown resumes from the time left. When the countdown
 * finishes, it starts ActFrags and closes this task's activities.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * An activity that stays portrait-only and holds one countdown at a time; startCountdown cancels
 * any previous timer before it builds a new one.
 */
public class Dia15 extends AppCompatActivity {

    /**
     * Shows the time left in tenths of a second; at the initial 10000 ms the progress is 100, and
     * onFinish sets it to 0.
     */
    private ProgressBar progressBar;

    /**
     * Shows the whole seconds left, truncated, so 7350 ms shows as "7".
     */
    private TextView timerText;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView statusText;

    /**
     * Set by pause, info, edit and row taps; the running timer sees it on its next tick and
     * cancels, keeping the last remainingMillis.
     */
    private boolean paused = false;
    /**
     * Null until startCountdown first runs; onPause uses the null check to tell whether a
     * countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause and consumed in onResume, so one pause leads to at most one automatic
     * restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Like paused, but set on leaving the screen by back or by a row tap; onFinish checks it so a
     * timer cancelled this way never opens the next screen.
     */
    private boolean stopped = false;

    /**
     * Starts at 10 seconds and is overwritten by every live tick, so a restart continues from the
     * last shown value rather than from 10 seconds again.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate; every speak call is gated by the "voz" preference,
     * which defaults to true.
     */
    private SpeechHelper voice = null;

    /**
     * The app's default shared preferences, assigned in onCreate before any listener or timer can
     * read the "voz" and "pito" keys.
     */
    private SharedPreferences preferences;

    /**
     * Video keys for slots 1 to 15, copied from EncodedKeys fields and sent as the "video" extra
     * of the detail screen; as statics they are shared by every instance and rewritten on each
     * onCreate.
     */
    public static String videoUrl1, videoUrl2, videoUrl3, videoUrl4, videoUrl5,
            videoUrl6, videoUrl7, videoUrl8, videoUrl9, videoUrl10,
            videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Gif sources for slots 1 to 15, taken from ExerciseImages, loaded into the row images with
     * Glide and sent as the "gif" extra.
     */
    public static String gifUrl1, gifUrl2, gifUrl3, gifUrl4, gifUrl5,
            gifUrl6, gifUrl7, gifUrl8, gifUrl9, gifUrl10,
            gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    /**
     * Exercise names for slots 1 to 15 resolved from string resources; title1 is also what the
     * voice reads out when the countdown ends.
     */
    public static String title1, title2, title3, title4, title5,
            title6, title7, title8, title9, title10,
            title11, title12, title13, title14, title15;

    /**
     * Exercise descriptions for slots 1 to 15, sent as the "desc" extra when a row is tapped.
     */
    public static String desc1, desc2, desc3, desc4, desc5,
            desc6, desc7, desc8, desc9, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Seconds as text: exerciseSeconds fills every row's time label and the info dialog, and
     * restSeconds fills only the info dialog.
     */
    public static String exerciseSeconds, restSeconds;
    /**
     * Day label shown in the header and in the info dialog.
     */
    public static String dayNumber;
    /**
     * Resource ids for the header and the info dialog, set in onCreate before either is filled.
     */
    public static int routineRes, plansRes,
            coachRes, descRes, imageRes, titleRes;

    /**
     * Does not call the superclass; it marks the screen stopped so a running timer cancels itself
     * and cannot launch ActFrags, then replaces this screen with Plan1Est.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        // finish only schedules the close, so the new activity can still be started from this
        // instance afterwards.
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        // Example: a running countdown with neither flag set gives resumeCountdown true; if pause
        // was pressed first, paused is true and the screen stays paused on return.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // The cancel happens here and is not left to the next tick, because ticks may not arrive
        // while the activity is in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        // Runs after every onPause and on first start; on first start resumeCountdown is still
        // false, so nothing starts by itself.
        super.onResume();
        if (resumeCountdown) {
            // Cleared before the restart so a later resume without a new onPause does not start a
            // second timer.
            resumeCountdown = false;
            // startCountdown clears paused and stopped and builds a fresh timer from
            // remainingMillis.
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait, which also avoids recreating the activity on
        // rotation, since that would reset remainingMillis to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The statics are set first because the header below and the info dialog read them.
        dayNumber = "15";
        titleRes = R.string.dia15;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        //Cargar imagen de encabezado
        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imageRes);
        //Cargar título de encabezado
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(routineRes);
        //Cargar desc de encabezado
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(descRes);
        //Cargar num de dia
        TextView numDia = (TextView) findViewById(R.id.textDia);
        numDia.setText(dayNumber);



        // Each row's time label shows "30"; "15" appears only in the info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Slots are not numbered like the resources: slots 1 and 2 use items 01 and 02, slot 3
        // uses 08, slot 4 uses 09, slot 5 uses 12, slot 6 uses 13, and slots 7 to 15 use items 15
        // to 23.
        title1 = getResources().getString(R.string.est_01);
        desc1 = getResources().getString(R.string.Desc_est_01);
        gifUrl1 = ExerciseImages.exerciseImage01;
        // Copied unchanged and only passed on as an extra; this class does not read it.
        videoUrl1 = EncodedKeys.encLowerQ;

        title2 = getResources().getString(R.string.est_02);
        desc2 = getResources().getString(R.string.Desc_est_02);
        gifUrl2 = ExerciseImages.exerciseImage02;
        videoUrl2 = EncodedKeys.encLowerR;

        title3 = getResources().getString(R.string.est_08);
        desc3 = getResources().getString(R.string.Desc_est_08);
        gifUrl3 = ExerciseImages.exerciseImage08;
        videoUrl3 = EncodedKeys.encLowerX;

        title4 = getResources().getString(R.string.est_09);
        desc4 = getResources().getString(R.string.Desc_est_09);
        gifUrl4 = ExerciseImages.exerciseImage09;
        videoUrl4 = EncodedKeys.encLowerY;

        title5 = getResources().getString(R.string.est_12);
        desc5 = getResources().getString(R.string.Desc_est_12);
        gifUrl5 = ExerciseImages.exerciseImage12;
        videoUrl5 = EncodedKeys.encUpperB;


        title6 = getResources().getString(R.string.est_13);
        desc6 = getResources().getString(R.string.Desc_est_13);
        gifUrl6 = ExerciseImages.exerciseImage13;
        videoUrl6 = EncodedKeys.encUpperC;

        title7 = getResources().getString(R.string.est_15);
        desc7 = getResources().getString(R.string.Desc_est_15);
        gifUrl7 = ExerciseImages.exerciseImage15;
        videoUrl7 = EncodedKeys.encUpperE;

        title8 = getResources().getString(R.string.est_16);
        desc8 = getResources().getString(R.string.Desc_est_16);
        gifUrl8 = ExerciseImages.exerciseImage16;
        videoUrl8 = EncodedKeys.encUpperF;

        title9 = getResources().getString(R.string.est_17);
        desc9 = getResources().getString(R.string.Desc_est_17);
        gifUrl9 = ExerciseImages.exerciseImage17;
        videoUrl9 = EncodedKeys.encUpperG;


        title10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gifUrl10 = ExerciseImages.exerciseImage18;
        videoUrl10 = EncodedKeys.encUpperH;

        title11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gifUrl11 = ExerciseImages.exerciseImage19;
        videoUrl11 = EncodedKeys.encUpperI;

        title12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gifUrl12 = ExerciseImages.exerciseImage20;
        videoUrl12 = EncodedKeys.encUpperJ;

        title13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gifUrl13 = ExerciseImages.exerciseImage21;
        videoUrl13 = EncodedKeys.encUpperK;

        title14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gifUrl14 = ExerciseImages.exerciseImage22;
        videoUrl14 = EncodedKeys.encUpperL;

        title15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gifUrl15 = ExerciseImages.exerciseImage23;
        videoUrl15 = EncodedKeys.encUpperM;

        // Row labels text01 to text15 follow slot order, so row n shows title n.
        TextView textTitle1 = (TextView) findViewById(R.id.text01);
        textTitle1.setText(title1);
        TextView textTitle2 = (TextView) findViewById(R.id.text02);
        textTitle2.setText(title2);
        TextView textTitle3 = (TextView) findViewById(R.id.text03);
        textTitle3.setText(title3);
        TextView textTitle4 = (TextView) findViewById(R.id.text04);
        textTitle4.setText(title4);
        TextView textTitle5 = (TextView) findViewById(R.id.text05);
        textTitle5.setText(title5);
        TextView textTitle6 = (TextView) findViewById(R.id.text06);
        textTitle6.setText(title6);
        TextView textTitle7 = (TextView) findViewById(R.id.text07);
        textTitle7.setText(title7);
        TextView textTitle8 = (TextView) findViewById(R.id.text08);
        textTitle8.setText(title8);
        TextView textTitle9 = (TextView) findViewById(R.id.text09);
        textTitle9.setText(title9);
        TextView textTitle10 = (TextView) findViewById(R.id.text10);
        textTitle10.setText(title10);
        TextView textTitle11 = (TextView) findViewById(R.id.text11);
        textTitle11.setText(title11);
        TextView textTitle12 = (TextView) findViewById(R.id.text12);
        textTitle12.setText(title12);
        TextView textTitle13 = (TextView) findViewById(R.id.text13);
        textTitle13.setText(title13);
        TextView textTitle14 = (TextView) findViewById(R.id.text14);
        textTitle14.setText(title14);
        TextView textTitle15 = (TextView) findViewById(R.id.text15);
        textTitle15.setText(title15);

        // Each gif view gets its slot's source through Glide, bound to this activity's lifecycle
        // so loads stop with the screen.
        GifImageView gifView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gifUrl1)
                .into(gifView1);

        GifImageView gifView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gifUrl2)
                .into(gifView2);

        GifImageView gifView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gifUrl3)
                .into(gifView3);

        GifImageView gifView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gifUrl4)
                .into(gifView4);

        GifImageView gifView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gifUrl5)
                .into(gifView5);

        GifImageView gifView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gifUrl6)
                .into(gifView6);

        GifImageView gifView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gifUrl7)
                .into(gifView7);

        GifImageView gifView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gifUrl8)
                .into(gifView8);

        GifImageView gifView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gifUrl9)
                .into(gifView9);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gifUrl10)
                .into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gifUrl11)
                .into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gifUrl12)
                .into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gifUrl13)
                .into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gifUrl14)
                .into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gifUrl15)
                .into(gifView15);

        // The same exerciseSeconds value goes on all fifteen rows; no row has its own duration.
        TextView secs1 = (TextView) findViewById(R.id.secs01);
        secs1.setText(exerciseSeconds);
        TextView secs2 = (TextView) findViewById(R.id.secs02);
        secs2.setText(exerciseSeconds);
        TextView secs3 = (TextView) findViewById(R.id.secs03);
        secs3.setText(exerciseSeconds);
        TextView secs4 = (TextView) findViewById(R.id.secs04);
        secs4.setText(exerciseSeconds);
        TextView secs5 = (TextView) findViewById(R.id.secs05);
        secs5.setText(exerciseSeconds);
        TextView secs6 = (TextView) findViewById(R.id.secs06);
        secs6.setText(exerciseSeconds);
        TextView secs7 = (TextView) findViewById(R.id.secs07);
        secs7.setText(exerciseSeconds);
        TextView secs8 = (TextView) findViewById(R.id.secs08);
        secs8.setText(exerciseSeconds);
        TextView secs9 = (TextView) findViewById(R.id.secs09);
        secs9.setText(exerciseSeconds);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);


        // Rows layoutEjer01 to layoutEjer15 map one to one to slots 1 to 15 in the listeners
        // below.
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

         // each exercise row opens its detail screen and halts the countdown

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving, so onPause computes resumeCountdown as false
                // and the countdown does not restart on return; only the continue button restarts
                // it.
                paused = true;
                stopped = true;

                // The extra keys "titulo", "desc", "gif" and "video" must match what DetailActCls
                // reads; every row sends the same four keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gifUrl1);
                intent.putExtra("video", videoUrl1);

                startActivity(intent);
            }
        });

        // Same as row 1 for slot 2; each later listener differs only in which slot's fields it
        // sends.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gifUrl3);
                intent.putExtra("video", videoUrl3);

                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gifUrl5);
                intent.putExtra("video", videoUrl5);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gifUrl6);
                intent.putExtra("video", videoUrl6);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gifUrl7);
                intent.putExtra("video", videoUrl7);

                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gifUrl8);
                intent.putExtra("video", videoUrl8);

                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gifUrl9);
                intent.putExtra("video", videoUrl9);

                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);

                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);

                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);

                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);

                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);

                startActivity(intent);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so it is mirrored as the progress falls from
        // 100 toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first live tick sets this text to empty.
        statusText.setText(R.string.start);

        // init gets the activity context before any listener can speak.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView button;

        // The close button goes through onBackPressed, so it sets the same stopped flag and leads
        // to the same Plan1Est screen.
        button = (ImageView) findViewById(R.id.buttonClose);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        button = (ImageView) findViewById(R.id.buttonMenu);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new MenuDialog(Dia15.this);
            }
        });

        // Only paused is set, not stopped, so the running timer cancels on its next tick and the
        // countdown does not resume by itself after the settings screen closes.
        button = (ImageView) findViewById(R.id.buttonEditar);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This must be assigned before the continue button can run startCountdown, because
        // onFinish and the spoken prompts read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        button = (ImageView) findViewById(R.id.buttonInfo);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia15.this);
            }
        });

        // Continue starts the countdown again from remainingMillis; if no countdown has run yet,
        // it starts from 10000 ms.
        button = (ImageView) findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCountdown();
            }
        });

        // Pause does not cancel the timer directly; it speaks the pause prompt when "voz" is on,
        // and onTick then cancels on seeing paused.
        button = (ImageView) findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_pause);
                    voice.speak(ready);
                }
                paused = true;
            }
        });

        // Hands the launch intent to the inherited onNewIntent, since this class does not override
        // it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, swaps in a new timer over remainingMillis with the value 100 as its
     * second argument, then speaks the start prompt when "voz" is on.
     */
    private void startCountdown() {

        paused = false;
        stopped = false;

        // Any earlier timer is cancelled first, so only one set of tick callbacks updates the
        // views and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set, the tick leaves remainingMillis and the views as they
                // are, so the next start resumes from the last shown time.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division truncates: 7350 ms shows "7", and anything under 1000 ms
                    // shows "0".
                    String formatted = String.valueOf(millisUntilFinished / 1000);
                    timerText.setText(formatted);
                    statusText.setText("");
                    // Tenths of a second: 7350 ms gives progress 73, and the initial 10000 ms
                    // gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on live ticks, which is the value onResume and the continue
                    // button start from.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause, a row tap or back does nothing, so
                // ActFrags is opened only by an undisturbed countdown.
                if (paused || stopped) {
                    return;
                }
                // The "pito" key gates the alert sound and defaults to true when it is unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // The voice reads the first exercise's name, which this class sets from the
                    // est_01 resource.
                    String ready = title1;
                    voice.speak(ready);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia15.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActFrags without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from ActFrags does not return here.
                finishAffinity();
            }

        };
        // The start prompt is spoken after the timer has begun, so speech and countdown run
        // together.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String ready = getResources().getString(R.string.start2);
            voice.speak(ready);
        }
    }

    /**
     * Inner class whose constructor builds, fills and shows the dialog; callers create it only for
     * that effect and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // The title is removed and the window given a transparent background, so only the
            // layout's own shape shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Window size, animation and gravity are set after setContentView, which gives a
            // full-width sheet of content height at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia;
            textDia = (TextView) dialog.findViewById(R.id.textDia);
            // Text comes from the outer activity's statics, so onCreate must have set them before
            // the info button can open this.
            textDia.setText(dayNumber);

            TextView text01;
            text01 = (TextView) dialog.findViewById(R.id.textPlanes);
            // plansRes, routineRes, descRes and coachRes are resource ids, so these setText calls
            // resolve strings; the two second counts are plain text.
            text01.setText(plansRes);

            TextView text02;
            text02 = (TextView) dialog.findViewById(R.id.textRutina);
            text02.setText(routineRes);

            TextView text03;
            text03 = (TextView) dialog.findViewById(R.id.textDesc);
            text03.setText(descRes);

            TextView text04;
            text04 = (TextView) dialog.findViewById(R.id.textTimeEx);
            text04.setText(exerciseSeconds);

            TextView text05;
            text05 = (TextView) dialog.findViewById(R.id.textTimeRest);
            text05.setText(restSeconds);

            TextView text06;
            text06 = (TextView) dialog.findViewById(R.id.textCoach);
            text06.setText(coachRes);

            // OK only dismisses; the dialog is also cancelable, and neither action clears paused,
            // so the countdown stays stopped until continue is pressed.
            Button btn = (Button) dialog.findViewById(R.id.buttonOk);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, once every view has been filled.
            dialog.show();
        }
    }
}
