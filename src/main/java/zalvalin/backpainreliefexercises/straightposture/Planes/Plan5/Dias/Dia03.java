/*
 * Shows the day-3 screen of a stretching plan, with 15 exercise rows, and runs a short countdown
 * before the workout starts. When the countdown ends it opens ActFrags and closes this task's
 * activities. onCreate fills public static title/desc/gif/video fields plus day and plan values,
 * then builds the rows and the InfoDialog from them; because the fields are static, they keep
 * their values after this activity finishes. The countdown goes through cowndowmTime and is
 * stopped by two flags, pausado and editar. Those flags are set by the row, pause, edit, info and
 * back handlers, and read again by onPause and onResume.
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

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The 15 exercise slots are flat static fields rather than an array, so a slot's title, desc, gif
 * and video share its two-digit suffix, and each row, text, gif and secs view id uses the same
 * suffix.
 */
public class Dia03 extends AppCompatActivity {
    private TextView timerText, timerText2;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * pausado stops the countdown while the user can still press continuar to go on. editar is
     * also set when the user leaves for a detail screen or goes back. onTick and onFinish check
     * both flags, and cowndowmTime clears both.
     */
    private boolean pausado = false,editar=false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with neither flag set, and consumed once by
     * onResume, so a screen that is merely hidden and shown again picks up where it stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * These static slots are written by onCreate and read by the row click handlers, by the
     * timer's onFinish (title01) and, for the day and plan values, by InfoDialog.
     */
    public static String title01, desc01,video01, gif01;
    public static String title02, desc02,video02, gif02;
    public static String title03, desc03,video03, gif03;
    public static String title04, desc04,video04, gif04;
    public static String title05, desc05,video05, gif05;
    public static String title06, desc06,video06, gif06;
    public static String title07, desc07,video07, gif07;
    public static String title08, desc08,video08, gif08;
    public static String title09, desc09,video09, gif09;
    public static String title10, desc10,video10, gif10;
    public static String title11, desc11,video11, gif11;
    public static String title12, desc12,video12, gif12;
    public static String title13, desc13,video13, gif13;
    public static String title14, desc14,video14, gif14;
    public static String title15, desc15,video15, gif15;
    /**
     * These stay as Strings because they are passed straight to setText. exerciseSeconds fills the
     * secs views and both seconds values show in the info dialog. The countdown never reads them;
     * it runs on timePause.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * String resource ids, not text. InfoDialog and onCreate pass them to the setText(int)
     * overload.
     */
    public static int routineNameRes, routineDescRes, coachNameRes, planesNameRes, dayNameRes;
    @DrawableRes
    public static int imageRes;
    /**
     * Remaining countdown time in milliseconds, starting at 10000. Each tick overwrites it, so a
     * new timer built after a pause starts from the last shown value rather than from 10 seconds.
     */
    private long timePause = 10 * 1000;

    // Starts (or resumes) the countdown; it stops itself once pausado or editar is set.
    private void cowndowmTime() {
        // Both flags are cleared before the new timer exists, so its first tick is not cancelled
        // by a pause or detail tap that happened earlier.
        pausado = false;
        editar=false;
        // Each call cancels any earlier timer before building a new one, so pressing continuar
        // twice still leaves a single timer writing timePause and reaching onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The timer takes timePause as its total and 100 as the spacing between ticks. The
        // progress math divides by the same 100, so one progress unit equals one tick.
        timer = new TickCountdownTimer(timePause, 100) {
            @Override
            public void onTick(long msUntilFinished) {
                // A tick that arrives after a pause, detail tap or back press cancels the timer
                // instead of drawing. The display and timePause therefore keep the last value
                // written by a running tick.
                if (!pausado && !editar) {
                    // Integer division truncates, so a tick at 9950 ms shows "9" and one at 999 ms
                    // shows "0".
                    timerText.setText("" + msUntilFinished / 1000);
                    // Clears the start prompt that onCreate put in timerText2, once the first tick
                    // arrives.
                    timerText2.setText("");
                    // Progress is the remaining time in tenths of a second: 10000 ms gives 100 and
                    // 7350 ms gives 73. The bar, rotated in onCreate, shrinks as time runs down.
                    progressBar.setProgress((int)(msUntilFinished / 100));
                    // Saved only on ticks that pass the flag check. Continuar, or onResume after a
                    // hide, then builds the next timer from this value.
                    timePause = msUntilFinished;
                } else
                    cancel();
            }
            @Override
            public void onFinish() {
                // Guards against a finish arriving after the flags were set, so a paused countdown
                // or a detail screen never triggers the sound or the activity switch.
                if (pausado || editar) {
                    return;
                }
                // "pito" and "voz" are read each time with true as the default, so a missing
                // preference means the sound plays and the voice speaks.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                // Speaks the first exercise's title, filled in by onCreate, as the countdown hands
                // over.
                if (prefs.getBoolean("voz", true))
                    voice.speak(title01);

                // Resets the bar to empty, because the last tick usually leaves it slightly above
                // zero.
                progressBar.setProgress(0);
                // ActFrags is opened with no extras. Anything it needs from this day must come
                // from the static slots filled in onCreate.
                Intent intent = new Intent(Dia03.this, ActFrags.class);
                startActivity(intent);
                // A zero-zero transition makes the switch to ActFrags instant.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task. Back from ActFrags will
                // not return here.
                finishAffinity();
            }
        };
        // Starting before the voice prompt means the spoken start message plays while the count is
        // already running.
        timer.start();
        // The start prompt is spoken on every call, including the automatic restart from onResume,
        // not only on the first press of continuar.
        if (prefs.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.start2);
            voice.speak(voz);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting editar first makes any tick or finish that arrives before destruction cancel
        // quietly instead of launching ActFrags.
        editar=true;
        finish();
        // The plan overview is opened after finish(), so this day screen is not left under it.
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !pausado && !editar;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        // On the first onResume after onCreate, resumeCountdown is still false, so the countdown
        // never starts by itself. The user must press continuar.
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later resume without another onPause does not start
            // a second timer.
            resumeCountdown = false;
            // cowndowmTime rebuilds the timer from timePause. After a hide at 6400 ms it goes on
            // at 6400, not 10000.
            cowndowmTime();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not rebuild the activity and
        // reset the countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These day and plan values are shown at the top here and again in InfoDialog, which reads
        // them from the statics.
        dayNumber = "3";
        dayNameRes = R.string.dia3;
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        routineDescRes = R.string.Desc_estiramientob;
        planesNameRes = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameRes);
        ((TextView) findViewById(R.id.desc)).setText(routineDescRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // The same exerciseSeconds is written to all 15 secs views below, so every row shows 20.
        exerciseSeconds = "20";
        restSeconds = "15";
        // Each slot takes its title and desc from string resources, its gif from ExerciseImages
        // and its video from EncodedKeys, all passed on unchanged.
        title01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = ExerciseImages.exerciseImage69;
        video01 = EncodedKeys.encUpperG0;
        title02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = ExerciseImages.exerciseImage63;
        video02 = EncodedKeys.encUpperA0;
        title03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = ExerciseImages.exerciseImage75;
        video03 = EncodedKeys.encUpperM0;
        title04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = ExerciseImages.exerciseImage76;
        video04 = EncodedKeys.encUpperN0;
        title05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = ExerciseImages.exerciseImage19;
        video05 = EncodedKeys.encUpperI;
        title06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = ExerciseImages.exerciseImage20;
        video06 = EncodedKeys.encUpperJ;
        title07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = ExerciseImages.exerciseImage10;
        video07 = EncodedKeys.encLowerZ;
        title08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = ExerciseImages.exerciseImage11;
        video08 = EncodedKeys.encUpperA;
        title09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = ExerciseImages.exerciseImage26;
        video09 = EncodedKeys.encUpperP;
        title10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = ExerciseImages.exerciseImage27;
        video10 = EncodedKeys.encUpperQ;
        title11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = ExerciseImages.exerciseImage02;
        video11 = EncodedKeys.encLowerR;

        // Slots 12 and 13 reuse the resources of slots 9 and 10, and slot 15 below reuses slot 1,
        // so those rows and their detail screens show the same exercise twice.
        title12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = ExerciseImages.exerciseImage26;
        video12 = EncodedKeys.encUpperP;
        title13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = ExerciseImages.exerciseImage27;
        video13 = EncodedKeys.encUpperQ;
        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;
        title15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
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

        // Glide loads each gif value into the matching GifImageView, so each gif field is handed
        // straight to Glide as the source to load.
        GifImageView img1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(img1);
        GifImageView img2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(img2);
        GifImageView img3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(img3);
        GifImageView img4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(img4);
        GifImageView img5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(img5);
        GifImageView img6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(img6);
        GifImageView img7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(img7);
        GifImageView img8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(img8);
        GifImageView img9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(img9);
        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(img10);
        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(img11);
        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(img12);
        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(img13);
        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(img14);
        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(img15);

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

        // Each row is a LinearLayout whose id suffix matches its slot. A tap opens that slot's
        // detail screen.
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

        // Every row handler works the same way, with only the slot number changing. A change to
        // one usually has to be copied to all 15.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so a running timer cancels on its next tick and onPause does
                // not mark it for resume. Continuar then goes on from timePause.
                pausado = true;
                editar=true;
                // DetailActCls gets the slot's text and media under the keys titulo, desc, gif and
                // video, which any change on the receiving side must match.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        // Rows 12 to 15 follow the same pattern with their own slots. Because of the reuse above,
        // they show copies of slots 9, 10, 14 and 1.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                editar=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The countdown views are found only after the row listeners are wired, but before any
        // click can run cowndowmTime, which writes to them.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned half a circle, the bar drains from the other side as progress drops from 100
        // toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerText2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears timerText2.
        timerText2.setText(R.string.start);
        // One speech helper lives with the activity. onFinish, the start prompt and the pause
        // prompt all speak through it.
        voice = new SpeechHelper();
        voice.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The close icon takes the same path as the system back key, including setting
               // editar.
               onBackPressed();
            }
        });
        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new MenuDialog(Dia03.this);
            }
        });
        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pausado is set. The timer still cancels on its next tick, and onPause sees
                // the flag, so the countdown waits for continuar after settings.
                pausado = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Set after the listeners are attached but before onCreate returns. Every handler that
        // reads prefs runs later, so none sees a null.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown while the info sheet is open. Dismissing the
                // sheet does not resume it.
                pausado = true;
                new InfoDialog(Dia03.this);
            }
        });
        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also serves as resume. After a pause it restarts from timePause, and pressing it
                // while running cancels and rebuilds the timer from the same value.
                cowndowmTime();
            }
        });
        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice comes before the flag. The timer stops on its next tick,
                // and timePause keeps the last running value.
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    voice.speak(voz);
                }
                pausado = true;
            }
        });
        // Hands the launching intent to onNewIntent; no override of it appears in this class.
        onNewIntent(getIntent());


    }
    /**
     * Inner, non-static class. Creating one builds and shows a bottom sheet straight from the
     * constructor, and that sheet reads the statics filled in onCreate.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // A fresh Dialog is made on each info tap. No reference is kept, so closing it is left
            // to the OK button or a tap outside.
            final Dialog dialog = new Dialog(context);
            // Requesting no title has to come before setContentView, or the window feature cannot
            // be changed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with wrap-content height, plus bottom gravity below, makes the dialog sit
            // as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is written into the window attributes before show(), so it
            // applies when the sheet opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesNameRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog. The countdown stays paused until the user presses
                    // continuar.
                    dialog.dismiss();
                }
            });
            // Shown last, after content, size, animation and text are all set.
            dialog.show();
        }
    }
}
