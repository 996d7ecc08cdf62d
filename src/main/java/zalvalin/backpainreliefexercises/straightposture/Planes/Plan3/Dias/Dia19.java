/*
 * Shows day 19 of plan 3 as a list of fifteen stretches, each with a title, animated image and
 * duration, plus a lead-in countdown that opens the exercise player when it runs out. onCreate
 * fills the public static fields, binds them to the rows and wires every button, but it does not
 * start the countdown; tapping the continue view does. Each countdown reads and updates
 * remainingMillis, and the paused and leaving flags are its only stop signal, set by the pause,
 * back, row, settings and info handlers. onPause and onResume use resumeCountdown to stop the
 * countdown while the screen is hidden and restart it on return, but only if neither flag was set.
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

import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Screen for one training day; its static fields are overwritten on every onCreate, so they always
 * hold the last day created.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * PITO and VOZ are keys into the default shared preferences that turn the alert sound and
     * speech on; the other four are the extra names used when opening the detail screen.
     */
    private static final String PITO = "pito";
    private static final String VOZ = "voz";
    private static final String TITULO = "titulo";
    private static final String DESC = "desc";
    private static final String GIF = "gif";
    private static final String VIDEO = "video";

    private TextView timerText, timerLabel;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate; every speak call in this class depends on that having
     * run first.
     */
    private SpeechHelper speech = null;
    /**
     * Either flag being true makes the next tick cancel the timer and makes onFinish return
     * without doing anything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and nobody had stopped it, and read once in
     * onResume.
     */
    private boolean resumeCountdown = false;
    private boolean leaving = false;
    private SharedPreferences prefs;
    /**
     * Length of the lead-in in milliseconds; each tick overwrites it, so a new countdown starts
     * from where the last one stopped rather than from 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Resource ids shown both on this screen and in InfoDialog; being public static, they stay set
     * after this instance is gone.
     */
    public static int routineRes, titleRes, descRes, planesRes, coachRes, imageRes;

    /**
     * Text values shared with InfoDialog; exerciseSecs also fills every row's duration, while
     * restSecs appears only in the dialog.
     */
    public static String dayText, exerciseSecs, restSecs;

    /**
     * Index n of the title, desc, gifUrl and videoKey groups describes the same exercise, shown in
     * row n and sent to the detail screen when that row is tapped.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8,
            title9, title10, title11, title12, title13, title14, title15;
    public static String desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8,
            desc9, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gifUrl1, gifUrl2, gifUrl3, gifUrl4, gifUrl5, gifUrl6, gifUrl7, gifUrl8,
            gifUrl9, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;
    public static String videoKey1, videoKey2, videoKey3, videoKey4, videoKey5, videoKey6, videoKey7, videoKey8,
            videoKey9, videoKey10, videoKey11, videoKey12, videoKey13, videoKey14, videoKey15;

    /**
     * Starts a fresh countdown from remainingMillis and clears both stop flags. Calling this again
     * while one is running cancels that one first.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, so the display and remainingMillis are refreshed about ten times per
        // second.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are only checked on a tick, so a pause or leave takes effect up to 100
                // ms later and the timer cancels itself here.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division floors the value: 4350 ms shows "4", and the last second shows
                // "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate put in the second label.
                timerLabel.setText("");

                // One progress step per 100 ms: the 10000 ms default starts at 100, and 4350 ms
                // gives 43.
                int percent = (int) (millisUntilFinished / 100);
                progressBar.setProgress(percent);

                // Saved on every tick so that a later startCountdown resumes from this value.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A stop requested after the last tick still has to prevent the transition below.
                if (paused || leaving) {
                    return;
                }
                // Preferences that have never been set count as on, so sound and speech are
                // enabled by default.
                if (prefs.getBoolean(PITO, true))
                    AlertSound.playAlert(getApplicationContext());

                if (prefs.getBoolean(VOZ, true)) {
                    // Announces the first exercise's title before the player screen opens.
                    String key = title1;
                    speech.speak(key);
                }

                progressBar.setProgress(0);

                // Opens the player with no extras; it has to take the exercise data from somewhere
                // other than this intent.
                Intent i = new Intent(Dia19.this, ActFrags.class);
                startActivity(i);

                // Turns off the transition animation for the activity switch.
                overridePendingTransition(0, 0);
                // Finishes this activity and every activity below it in the same task, so back
                // from the player cannot return here.
                finishAffinity();
            }

        };
        // The start announcement is spoken after start(), so the countdown does not wait for
        // speech.
        timer.start();

        if (prefs.getBoolean(VOZ, true)) {
            String key = getResources().getString(R.string.start2);
            speech.speak(key);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finishing makes a running countdown cancel on its next tick and
        // keeps onFinish from launching the player.
        leaving = true;
        finish();
        // Opens the plan's overview screen explicitly instead of relying on the back stack.
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Canceling here does not set paused, which lets onResume restart the countdown from the
        // saved remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a second onResume without a new onPause does
        // not start another countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle recuperado_Plans) {
        super.onCreate(recuperado_Plans);
        // Locked to portrait, so a rotation does not recreate the activity partway through a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        ImageView iv;
        TextView tv, tvday;
        tvday = findViewById(R.id.textDia);
        // The day number is kept as text because it goes straight into TextViews here and in
        // InfoDialog.
        dayText = "19";

        titleRes = R.string.dia19;
        // routineRes fills the screen title and the dialog's routine field; titleRes is assigned
        // but not displayed anywhere in this class.
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        iv = findViewById(R.id.image);
        iv.setImageResource(imageRes);

        tv = findViewById(R.id.titulo);
        tv.setText(routineRes);

        tv = findViewById(R.id.desc);
        tv.setText(descRes);

        tvday.setText(dayText);

        //************ datos Ejercicios *********************
        // circuito

        exerciseSecs = "30";
        // Every row shows the same exercise duration of "30"; restSecs of "15" appears only in the
        // info dialog.
        restSecs = "15";

        // EJERCICIOS

        title1 = getResources().getString(R.string.est_01);
        desc1 = getResources().getString(R.string.Desc_est_01);
        gifUrl1 = ExerciseImages.exerciseImage01;
        videoKey1 = EncodedKeys.encLowerQ;

        title2 = getResources().getString(R.string.est_02);
        desc2 = getResources().getString(R.string.Desc_est_02);
        gifUrl2 = ExerciseImages.exerciseImage02;
        videoKey2 = EncodedKeys.encLowerR;

        title3 = getResources().getString(R.string.est_03);
        desc3 = getResources().getString(R.string.Desc_est_03);
        gifUrl3 = ExerciseImages.exerciseImage03;
        videoKey3 = EncodedKeys.encLowerS;

        title4 = getResources().getString(R.string.est_04);
        desc4 = getResources().getString(R.string.Desc_est_04);
        gifUrl4 = ExerciseImages.exerciseImage04;
        videoKey4 = EncodedKeys.encLowerT;

        title5 = getResources().getString(R.string.est_05);
        desc5 = getResources().getString(R.string.Desc_est_05);
        gifUrl5 = ExerciseImages.exerciseImage05;
        videoKey5 = EncodedKeys.encLowerU;

        title6 = getResources().getString(R.string.est_06);
        desc6 = getResources().getString(R.string.Desc_est_06);
        gifUrl6 = ExerciseImages.exerciseImage06;
        videoKey6 = EncodedKeys.encLowerV;

        title7 = getResources().getString(R.string.est_07);
        desc7 = getResources().getString(R.string.Desc_est_07);
        gifUrl7 = ExerciseImages.exerciseImage07;
        videoKey7 = EncodedKeys.encLowerW;

        title8 = getResources().getString(R.string.est_08);
        desc8 = getResources().getString(R.string.Desc_est_08);
        gifUrl8 = ExerciseImages.exerciseImage08;
        videoKey8 = EncodedKeys.encLowerX;

        title9 = getResources().getString(R.string.est_09);
        desc9 = getResources().getString(R.string.Desc_est_09);
        gifUrl9 = ExerciseImages.exerciseImage09;
        videoKey9 = EncodedKeys.encLowerY;

        title10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gifUrl10 = ExerciseImages.exerciseImage10;
        videoKey10 = EncodedKeys.encLowerZ;

        title11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gifUrl11 = ExerciseImages.exerciseImage11;
        videoKey11 = EncodedKeys.encUpperA;

        title12 = getResources().getString(R.string.est_12);
        desc12 = getResources().getString(R.string.Desc_est_12);
        gifUrl12 = ExerciseImages.exerciseImage12;
        videoKey12 = EncodedKeys.encUpperB;

        title13 = getResources().getString(R.string.est_13);
        desc13 = getResources().getString(R.string.Desc_est_13);
        gifUrl13 = ExerciseImages.exerciseImage13;
        videoKey13 = EncodedKeys.encUpperC;

        // The last two slots take resources 49 and 61 rather than continuing the 01 to 13
        // numbering.
        title14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gifUrl14 = ExerciseImages.exerciseImage49;
        videoKey14 = EncodedKeys.encLowerM0;

        title15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gifUrl15 = ExerciseImages.exerciseImage61;
        videoKey15 = EncodedKeys.encLowerY0;

        // textos
        tv = findViewById(R.id.text01);
        // Row n of the layout gets title n; the same order is used for images, durations and click
        // targets below.
        tv.setText(title1);
        tv = findViewById(R.id.text02);
        tv.setText(title2);
        tv = findViewById(R.id.text03);
        tv.setText(title3);
        tv = findViewById(R.id.text04);
        tv.setText(title4);
        tv = findViewById(R.id.text05);
        tv.setText(title5);
        tv = findViewById(R.id.text06);
        tv.setText(title6);
        tv = findViewById(R.id.text07);
        tv.setText(title7);
        tv = findViewById(R.id.text08);
        tv.setText(title8);
        tv = findViewById(R.id.text09);
        tv.setText(title9);
        tv = findViewById(R.id.text10);
        tv.setText(title10);
        tv = findViewById(R.id.text11);
        tv.setText(title11);
        tv = findViewById(R.id.text12);
        tv.setText(title12);
        tv = findViewById(R.id.text13);
        tv.setText(title13);
        tv = findViewById(R.id.text14);
        tv.setText(title14);
        tv = findViewById(R.id.text15);
        tv.setText(title15);

        // gif`s
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each image URL asynchronously into its view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(gifUrl1).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl2).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl3).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl4).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl5).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl6).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl7).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl8).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl9).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifView15);

        // time`s ejercicios
        tv = findViewById(R.id.secs01);
        // Every row shows the same exerciseSecs value.
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs02);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs03);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs04);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs05);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs06);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs07);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs08);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs09);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs10);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs11);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs12);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs13);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs14);
        tv.setText(exerciseSecs);
        tv = findViewById(R.id.secs15);
        tv.setText(exerciseSecs);

        // layout
        LinearLayout ll01 = findViewById(R.id.layoutEjer01);
        LinearLayout ll02 = findViewById(R.id.layoutEjer02);
        LinearLayout ll03 = findViewById(R.id.layoutEjer03);
        LinearLayout ll04 = findViewById(R.id.layoutEjer04);
        LinearLayout ll05 = findViewById(R.id.layoutEjer05);
        LinearLayout ll06 = findViewById(R.id.layoutEjer06);
        LinearLayout ll07 = findViewById(R.id.layoutEjer07);
        LinearLayout ll08 = findViewById(R.id.layoutEjer08);
        LinearLayout ll09 = findViewById(R.id.layoutEjer09);
        LinearLayout ll10 = findViewById(R.id.layoutEjer10);
        LinearLayout ll11 = findViewById(R.id.layoutEjer11);
        LinearLayout ll12 = findViewById(R.id.layoutEjer12);
        LinearLayout ll13 = findViewById(R.id.layoutEjer13);
        LinearLayout ll14 = findViewById(R.id.layoutEjer14);
        LinearLayout ll15 = findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags so that any running countdown cancels itself; onPause then
        // leaves resumeCountdown false, so on return the user has to tap continue.
        ll01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                // The detail screen gets this row's four values under the TITULO, DESC, GIF and
                // VIDEO extra names.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title1);
                intent.putExtra(DESC, desc1);
                intent.putExtra(GIF, gifUrl1);
                intent.putExtra(VIDEO, videoKey1);
                startActivity(intent);
            }
        });
        ll02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title2);
                intent.putExtra(DESC, desc2);
                intent.putExtra(GIF, gifUrl2);
                intent.putExtra(VIDEO, videoKey2);
                startActivity(intent);
            }
        });
        ll03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title3);
                intent.putExtra(DESC, desc3);
                intent.putExtra(GIF, gifUrl3);
                intent.putExtra(VIDEO, videoKey3);
                startActivity(intent);
            }
        });
        ll04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title4);
                intent.putExtra(DESC, desc4);
                intent.putExtra(GIF, gifUrl4);
                intent.putExtra(VIDEO, videoKey4);
                startActivity(intent);
            }
        });
        ll05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title5);
                intent.putExtra(DESC, desc5);
                intent.putExtra(GIF, gifUrl5);
                intent.putExtra(VIDEO, videoKey5);
                startActivity(intent);
            }
        });
        ll06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title6);
                intent.putExtra(DESC, desc6);
                intent.putExtra(GIF, gifUrl6);
                intent.putExtra(VIDEO, videoKey6);
                startActivity(intent);
            }
        });
        ll07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title7);
                intent.putExtra(DESC, desc7);
                intent.putExtra(GIF, gifUrl7);
                intent.putExtra(VIDEO, videoKey7);
                startActivity(intent);
            }
        });
        ll08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title8);
                intent.putExtra(DESC, desc8);
                intent.putExtra(GIF, gifUrl8);
                intent.putExtra(VIDEO, videoKey8);
                startActivity(intent);
            }
        });
        ll09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title9);
                intent.putExtra(DESC, desc9);
                intent.putExtra(GIF, gifUrl9);
                intent.putExtra(VIDEO, videoKey9);
                startActivity(intent);
            }
        });
        ll10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title10);
                intent.putExtra(DESC, desc10);
                intent.putExtra(GIF, gifUrl10);
                intent.putExtra(VIDEO, videoKey10);
                startActivity(intent);
            }
        });
        ll11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title11);
                intent.putExtra(DESC, desc11);
                intent.putExtra(GIF, gifUrl11);
                intent.putExtra(VIDEO, videoKey11);
                startActivity(intent);
            }
        });
        ll12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title12);
                intent.putExtra(DESC, desc12);
                intent.putExtra(GIF, gifUrl12);
                intent.putExtra(VIDEO, videoKey12);
                startActivity(intent);
            }
        });
        ll13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title13);
                intent.putExtra(DESC, desc13);
                intent.putExtra(GIF, gifUrl13);
                intent.putExtra(VIDEO, videoKey13);
                startActivity(intent);
            }
        });
        ll14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title14);
                intent.putExtra(DESC, desc14);
                intent.putExtra(GIF, gifUrl14);
                intent.putExtra(VIDEO, videoKey14);
                startActivity(intent);
            }
        });
        ll15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra(TITULO, title15);
                intent.putExtra(DESC, desc15);
                intent.putExtra(GIF, gifUrl15);
                intent.putExtra(VIDEO, videoKey15);
                startActivity(intent);
            }
        });

        // *********************** Progreso + timer ****************************

        progressBar = findViewById(R.id.progressBar);
        // The rotation flips the bar so that it drains toward the opposite end as the value falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Prompt shown until the first tick of a countdown clears it.
        timerLabel.setText(R.string.start);

        // Created before any listener can fire, because the countdown and the pause button both
        // call speak.
        speech = new SpeechHelper();
        speech.init(this);

        // ************* btn top **********

        // exit
        iv = findViewById(R.id.buttonClose);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button follows the same path as the system back button.
                onBackPressed();
            }
        });
        // menu
        iv = findViewById(R.id.buttonMenu);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is built from this activity and the reference is not kept.
                new MenuDialog(Dia19.this);
            }
        });
        // editar
        iv = findViewById(R.id.buttonEditar);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set, which still stops a running countdown and keeps onResume
                // from restarting it after the settings screen closes.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //info
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Assigned before onCreate returns, so it is ready when any click handler or countdown
        // first reads it.
        this.prefs = preferences;
        iv = findViewById(R.id.buttonInfo);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the info dialog stops the countdown as well; it stays stopped after the
                // dialog closes until continue is tapped.
                paused = true;
                new Dia19.InfoDialog(Dia19.this);
            }
        });


        // continuar
        iv = findViewById(R.id.continuar);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a new countdown from remainingMillis, so after a pause the count picks up
                // where it stopped instead of starting over at 10000.
                startCountdown();
            }
        });
        // pausa
        iv = findViewById(R.id.pausa);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause announcement plays first and paused is set afterwards; the timer
                // actually stops on its next tick, up to 100 ms later.
                if (prefs.getBoolean(VOZ, true)) {
                    String key = getResources().getString(R.string.sn_pause);
                    speech.speak(key);
                }
                paused = true;
            }
        });
        // Passes the intent that launched the activity to onNewIntent as the last step of setup.
        onNewIntent(getIntent());

    }
    // ************* funciones *********************

        public class InfoDialog {

            /**
             * Builds and shows the dialog entirely in the constructor; callers discard the object,
             * and the dialog lives on after it is shown.
             */
            InfoDialog(Context context) {

                TextView tv;

                final Dialog dialog = new Dialog(context);
                // The title bar is removed and the window background made transparent so the
                // layout's own shape is what appears.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_info_planes_rutina);
                // Sets full width and content height, docked at the bottom with the custom
                // animation; this has to happen after setContentView.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                tv = dialog.findViewById(R.id.textDia);
                // Reads the static fields that the last onCreate of this activity filled in.
                tv.setText(dayText);
                tv = dialog.findViewById(R.id.textPlanes);
                // The resource-id fields take the setText(int) overload, so the strings are looked
                // up from resources.
                tv.setText(planesRes);
                tv = dialog.findViewById(R.id.textRutina);
                tv.setText(routineRes);
                tv = dialog.findViewById(R.id.textDesc);
                tv.setText(descRes);
                tv = dialog.findViewById(R.id.textTimeEx);
                tv.setText(exerciseSecs);
                tv = dialog.findViewById(R.id.textTimeRest);
                tv.setText(restSecs);
                tv = dialog.findViewById(R.id.textCoach);
                tv.setText(coachRes);

                Button aceptar = dialog.findViewById(R.id.buttonOk);
                // The dialog is cancelable, so back or an outside tap also closes it; the OK
                // button closes it directly.
                aceptar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Nothing in the dialog restarts the countdown; after it is shown, the user has to
                // tap continue.
                dialog.show();
            }
        }

    }
