/*
 * Shows a routine of fifteen exercise rows and runs a short lead-in countdown before it hands over
 * to the workout screen. onCreate fills the public static fields with each exercise's title,
 * description, image and video strings and binds them to the rows. Each row opens DetailActCls
 * with that exercise's four values. The continue button starts a countdown from remainingMillis,
 * and each tick updates the timer text and progress bar and stores the time left. The paused and
 * leaving flags, set by buttons, row taps and back, make the next tick cancel the countdown. When
 * it runs out it optionally beeps and speaks, then launches ActivityFrags and finishes the task's
 * activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.w.ActivityFrags;

import com.felipecsl.gifimageview.library.GifImageView;

public class M05Act extends AppCompatActivity {


    private TextView timerText;
    /**
     * The per-exercise values are public static, so they outlive this instance. This class writes
     * them only in onCreate, so until that first runs the strings are null and the int resource
     * ids are 0.
     */
    public static String exercise2Gif;
    public static String exercise3Gif;
    public static String exercise4Gif;
    public static String exercise5Gif;
    public static String exercise6Gif;
    public static String exercise7Gif;
    public static String exercise8Gif;
    public static String exercise9Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;
    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;
    /**
     * The seconds are kept as strings because this class only puts them into TextViews. Neither
     * value drives the countdown, which runs from remainingMillis.
     */
    public static String workSeconds, restSeconds;
    /**
     * These resource ids are read again by InfoDialog, so they must hold valid ids before the info
     * button can open it.
     */
    public static int exerciseImageRes;
    public static int routineTitleRes;
    public static int routineDescRes;
    public static int coachMessageRes;
    public static String exercise1Title;
    public static String exercise2Title;
    public static String exercise3Title;
    public static String exercise4Title;
    public static String exercise5Title;
    public static String exercise6Title;
    public static String exercise7Title;
    public static String exercise8Title;
    public static String exercise9Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;
    public static String exercise1Desc;
    public static String exercise2Desc;
    public static String exercise3Desc;
    public static String exercise4Desc;
    public static String exercise5Desc;
    public static String exercise6Desc;
    public static String exercise7Desc;
    public static String exercise8Desc;
    public static String exercise9Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;
    public static String exercise1Gif;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Created and initialised in onCreate; every speak call here runs after that point.
     */
    private SpeechHelper voiceHelper = null;
    /**
     * Set by the pause, row, edit and info taps and checked on every tick and in onFinish. Only
     * startCountdown clears it, so once it is set the countdown stays stopped until continue is
     * tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Written in onPause and used once in onResume, so a countdown that was running when the
     * screen was hidden starts again on return.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by row taps, which leave this screen. Like paused, it cancels the countdown
     * at its next tick and makes onFinish do nothing.
     */
    private boolean leaving = false;
    /**
     * Lead-in length in milliseconds. Each tick overwrites it, so a restart continues where the
     * countdown stopped. For example, paused at 6400 ms, it restarts from 6400 rather than from
     * 10000.
     */
    private long remainingMillis = 10000;
    private SharedPreferences prefs;

    /**
     * Back and the close button both leave through here.
     */
    @Override
    public void onBackPressed() {
        // Set before finish so that any tick still delivered cancels the timer, and onFinish does
        // not go on to the workout screen.
        leaving = true;
        finish();
        // Opens MainActivity explicitly rather than relying on whatever sits below this screen in
        // the back stack.
        Intent backHome = new Intent(M05Act.this, MainActivity.class);
        startActivity(backHome);
    }

    /**
     * Builds the whole screen in one pass: routine header, the fifteen rows with their click
     * handlers, the countdown widgets, and the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity while the countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        exerciseImageRes = R.drawable.hiit_01;
        routineTitleRes = R.string.musculo_6;
        routineDescRes = R.string.Desc_estiramientoa;
        coachMessageRes = R.string.est_plans_01_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(exerciseImageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(R.id.desc)).setText(routineDescRes);


        // Shown in every row and in the info dialog; the same work time is used for all fifteen
        // exercises.
        workSeconds = "30";
        restSeconds = "15";

        // Each block of four fills one exercise slot from string resources, ExerciseImages and
        // EncodedKeys. Row N's click handler later sends exactly slot N's four values, so the
        // blocks and handlers must stay paired by number.
        exercise1Title = getResources().getString(R.string.est_07);
        exercise1Desc = getResources().getString(R.string.Desc_est_07);
        exercise1Gif = ExerciseImages.exerciseImage07;
        exercise1Video = EncodedKeys.encLowerW;

        exercise2Title = getResources().getString(R.string.est_28);
        exercise2Desc = getResources().getString(R.string.Desc_est_28);
        exercise2Gif = ExerciseImages.exerciseImage28;
        exercise2Video = EncodedKeys.encUpperR;

        exercise3Title = getResources().getString(R.string.est_29);
        exercise3Desc = getResources().getString(R.string.Desc_est_29);
        exercise3Gif = ExerciseImages.exerciseImage29;
        exercise3Video = EncodedKeys.encUpperS;

        exercise4Title = getResources().getString(R.string.est_33);
        exercise4Desc = getResources().getString(R.string.Desc_est_33);
        exercise4Gif = ExerciseImages.exerciseImage33;
        exercise4Video = EncodedKeys.encUpperW;

        exercise5Title = getResources().getString(R.string.est_34);
        exercise5Desc = getResources().getString(R.string.Desc_est_34);
        exercise5Gif = ExerciseImages.exerciseImage34;
        exercise5Video = EncodedKeys.encUpperX;

        exercise6Title = getResources().getString(R.string.est_35);
        exercise6Desc = getResources().getString(R.string.Desc_est_35);
        exercise6Gif = ExerciseImages.exerciseImage35;
        exercise6Video = EncodedKeys.encUpperY;

        exercise7Title = getResources().getString(R.string.est_36);
        exercise7Desc = getResources().getString(R.string.Desc_est_36);
        exercise7Gif = ExerciseImages.exerciseImage36;
        exercise7Video = EncodedKeys.encUpperZ;

        exercise8Title = getResources().getString(R.string.est_37);
        exercise8Desc = getResources().getString(R.string.Desc_est_37);
        exercise8Gif = ExerciseImages.exerciseImage37;
        exercise8Video = EncodedKeys.encLowerA0;

        exercise9Title = getResources().getString(R.string.est_38);
        exercise9Desc = getResources().getString(R.string.Desc_est_38);
        exercise9Gif = ExerciseImages.exerciseImage38;
        exercise9Video = EncodedKeys.encLowerB0;

        exercise10Title = getResources().getString(R.string.est_43);
        exercise10Desc = getResources().getString(R.string.Desc_est_43);
        exercise10Gif = ExerciseImages.exerciseImage43;
        exercise10Video = EncodedKeys.encLowerG0;

        exercise11Title = getResources().getString(R.string.est_44);
        exercise11Desc = getResources().getString(R.string.Desc_est_44);
        exercise11Gif = ExerciseImages.exerciseImage44;
        exercise11Video = EncodedKeys.encLowerH0;

        exercise12Title = getResources().getString(R.string.est_56);
        exercise12Desc = getResources().getString(R.string.Desc_est_56);
        exercise12Gif = ExerciseImages.exerciseImage56;
        exercise12Video = EncodedKeys.encLowerT0;

        exercise13Title = getResources().getString(R.string.est_57);
        exercise13Desc = getResources().getString(R.string.Desc_est_57);
        exercise13Gif = ExerciseImages.exerciseImage57;
        exercise13Video = EncodedKeys.encLowerU0;

        exercise14Title = getResources().getString(R.string.est_63);
        exercise14Desc = getResources().getString(R.string.Desc_est_63);
        exercise14Gif = ExerciseImages.exerciseImage63;
        exercise14Video = EncodedKeys.encUpperA0;

        // The fifteenth slot reads the same resources and keys as the first, so rows 1 and 15 show
        // and open the same exercise.
        exercise15Title = getResources().getString(R.string.est_07);
        exercise15Desc = getResources().getString(R.string.Desc_est_07);
        exercise15Gif = ExerciseImages.exerciseImage07;
        exercise15Video = EncodedKeys.encLowerW;

        ((TextView) findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);

        // Glide loads each image string into its view asynchronously and ties the request to this
        // activity's lifecycle, so onCreate does not wait for the images.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(exercise1Gif)
                .into(gif01);

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exercise2Gif)
                .into(gif02);

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exercise3Gif)
                .into(gif03);

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exercise4Gif)
                .into(gif04);

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exercise5Gif)
                .into(gif05);

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exercise6Gif)
                .into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exercise7Gif)
                .into(gif07);

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exercise8Gif)
                .into(gif08);

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exercise9Gif)
                .into(gif09);

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exercise10Gif)
                .into(gif10);

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exercise11Gif)
                .into(gif11);

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exercise12Gif)
                .into(gif12);

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exercise13Gif)
                .into(gif13);

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exercise14Gif)
                .into(gif14);

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exercise15Gif)
                .into(gif15);

        ((TextView) findViewById(R.id.secs01)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(workSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(workSeconds);

        // Tapping anywhere in a row opens that exercise's detail screen.
        LinearLayout row01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout row02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout row03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout row04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout row05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout row06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout row07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout row08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout row09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout row10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout row11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout row12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout row13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout row14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout row15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags makes the running countdown cancel at its next tick. It also makes
        // onPause skip the automatic restart, so after coming back from the detail screen the user
        // must tap continue.
        row01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                // The extra keys titulo, desc, gif and video are the contract with DetailActCls.
                // Every row uses the same keys, so a rename must be made in all fifteen handlers.
                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise1Title);
                Nueva_Actividad2.putExtra("desc", exercise1Desc);
                Nueva_Actividad2.putExtra("gif", exercise1Gif);
                Nueva_Actividad2.putExtra("video", exercise1Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise2Title);
                Nueva_Actividad2.putExtra("desc", exercise2Desc);
                Nueva_Actividad2.putExtra("gif", exercise2Gif);
                Nueva_Actividad2.putExtra("video", exercise2Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise3Title);
                Nueva_Actividad2.putExtra("desc", exercise3Desc);
                Nueva_Actividad2.putExtra("gif", exercise3Gif);
                Nueva_Actividad2.putExtra("video", exercise3Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise4Title);
                Nueva_Actividad2.putExtra("desc", exercise4Desc);
                Nueva_Actividad2.putExtra("gif", exercise4Gif);
                Nueva_Actividad2.putExtra("video", exercise4Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise5Title);
                Nueva_Actividad2.putExtra("desc", exercise5Desc);
                Nueva_Actividad2.putExtra("gif", exercise5Gif);
                Nueva_Actividad2.putExtra("video", exercise5Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise6Title);
                Nueva_Actividad2.putExtra("desc", exercise6Desc);
                Nueva_Actividad2.putExtra("gif", exercise6Gif);
                Nueva_Actividad2.putExtra("video", exercise6Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise7Title);
                Nueva_Actividad2.putExtra("desc", exercise7Desc);
                Nueva_Actividad2.putExtra("gif", exercise7Gif);
                Nueva_Actividad2.putExtra("video", exercise7Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise8Title);
                Nueva_Actividad2.putExtra("desc", exercise8Desc);
                Nueva_Actividad2.putExtra("gif", exercise8Gif);
                Nueva_Actividad2.putExtra("video", exercise8Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise9Title);
                Nueva_Actividad2.putExtra("desc", exercise9Desc);
                Nueva_Actividad2.putExtra("gif", exercise9Gif);
                Nueva_Actividad2.putExtra("video", exercise9Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise10Title);
                Nueva_Actividad2.putExtra("desc", exercise10Desc);
                Nueva_Actividad2.putExtra("gif", exercise10Gif);
                Nueva_Actividad2.putExtra("video", exercise10Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise11Title);
                Nueva_Actividad2.putExtra("desc", exercise11Desc);
                Nueva_Actividad2.putExtra("gif", exercise11Gif);
                Nueva_Actividad2.putExtra("video", exercise11Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise12Title);
                Nueva_Actividad2.putExtra("desc", exercise12Desc);
                Nueva_Actividad2.putExtra("gif", exercise12Gif);
                Nueva_Actividad2.putExtra("video", exercise12Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise13Title);
                Nueva_Actividad2.putExtra("desc", exercise13Desc);
                Nueva_Actividad2.putExtra("gif", exercise13Gif);
                Nueva_Actividad2.putExtra("video", exercise13Video);
                startActivity(Nueva_Actividad2);
            }
        });

        row14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise14Title);
                Nueva_Actividad2.putExtra("desc", exercise14Desc);
                Nueva_Actividad2.putExtra("gif", exercise14Gif);
                Nueva_Actividad2.putExtra("video", exercise14Video);
                startActivity(Nueva_Actividad2);
            }
        });

        // Last row; like the others, it stops the countdown before opening the detail screen.
        row15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;


                Intent Nueva_Actividad2 = new Intent(getApplicationContext(), DetailActCls.class);
                Nueva_Actividad2.putExtra("titulo", exercise15Title);
                Nueva_Actividad2.putExtra("desc", exercise15Desc);
                Nueva_Actividad2.putExtra("gif", exercise15Gif);
                Nueva_Actividad2.putExtra("video", exercise15Video);
                startActivity(Nueva_Actividad2);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress falls during the countdown it
        // shrinks toward the opposite end.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);

        statusText = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears this text.
        statusText.setText(R.string.start);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the back handling, so closing also sets leaving and returns to
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(M05Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving, so onPause sees a stopped countdown and
                // onResume will not restart it.
                paused = true;
                Intent EditarAct = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(EditarAct);
            }
        });

        // Loaded here, before onCreate returns, so it is set before any click handler that reads
        // it can run.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops while the info dialog is open, and closing the dialog does
                // not restart it.
                paused = true;
                new InfoDialog(M05Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startCountdown cancels any earlier timer first, so repeated taps never leave two
                // timers running.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing voz setting counts as on because the default passed here is true.
                if (prefs.getBoolean("voz", true)) {
                    String SpeechMsg = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(SpeechMsg);
                }
                // This only raises the flag. The timer actually stops at its next tick, which
                // calls cancel.
                paused = true;
            }
        });

        // Passes the launching intent to the inherited onNewIntent, since this class does not
        // override it.
        onNewIntent(getIntent());

    }

    /**
     * Starts or restarts the lead-in from remainingMillis, whether that is the initial 10000 or
     * the value saved at the last tick.
     */
    private void startCountdown() {
        // Both flags must be cleared before the timer starts; otherwise its first tick would see
        // them and cancel the new timer straight away.
        paused = false;
        leaving = false;

        long initialTime = remainingMillis;

        if (timer != null) {
            timer.cancel();
        }
        // Built with the time left and a step of 100. Dividing milliseconds by 100 for the
        // progress turns the full 10000 ms into 100 and falls toward 0.
        timer = new TickCountdownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is done from inside the tick because the pause, row and info handlers
                // only set flags.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division drops the fraction. For example, 7350 ms shows 7 and sets
                    // progress to 73.
                    long secondsLeft = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsLeft));

                    statusText.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every tick so that a pause, row tap or onPause can restart from
                    // this point.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // After cancel, a finish must not carry on to the workout screen.
                if (paused || leaving) {
                    return;
                }
                // The beep uses the pito setting and the voice uses voz; both count as on when
                // missing.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's title as the lead-in ends.
                    String SpeechMsg = exercise1Title;
                    voiceHelper.speak(SpeechMsg);
                }

                progressBar.setProgress(0);

                // No extras are attached. overridePendingTransition(0, 0) removes the switch
                // animation, and finishAffinity closes this activity and those below it in the
                // task with the same affinity, so back from ActivityFrags does not return here.
                Intent NextAct = new Intent(M05Act.this, ActivityFrags.class);
                startActivity(NextAct);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // The start prompt is spoken after the timer starts, so the first ticks run while it is
        // being spoken.
        if (prefs.getBoolean("voz", true)) {
            String SpeechMsg = getResources().getString(R.string.start2);
            voiceHelper.speak(SpeechMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling leaves remainingMillis at the last tick's value, so the restart in onResume
        // continues from there instead of from the beginning.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume without another pause does not
        // restart the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * An inner class that reads the activity's static routine fields. Constructing it builds and
     * shows the dialog straight away, so callers do not keep the instance.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, and height only as tall as the content. Together with bottom gravity,
            // this places the dialog as a panel along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(workSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachMessageRes);

            // Dismissing here, or by back because the dialog is cancelable, does not restart the
            // countdown that opening the dialog paused.
            final Button btnClose = (Button) dialog.findViewById(R.id.buttonOk);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
