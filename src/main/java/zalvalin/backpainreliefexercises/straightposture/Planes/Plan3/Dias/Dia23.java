/*
 * Shows the day-23 page of a stretching plan and runs a short lead-in countdown before the workout
 * starts. onCreate fills the header, fifteen exercise rows and the info sheet from resources and
 * asset keys, and stores the day's data in public static fields. Tapping a row opens a detail
 * screen, and the continue and pause buttons start and halt the countdown. Stopping is
 * cooperative: handlers only set the interrupted or leaving flags, and the running
 * TickCountdownTimer cancels itself on its next tick, with the time left kept in remainingMillis
 * so the next start resumes from there. When the countdown runs out it may play an alert and
 * speak, then opens ActFrags and finishes this activity together with those below it in the task
 * that share its affinity.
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
import android.view.ViewGroup;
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
 * Each instance sets itself up in onCreate, but the static fields it writes outlive the instance
 * and are overwritten by the next onCreate of this class.
 */
public class Dia23 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, updated on every live tick.
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first live tick clears it.
     */
    private TextView statusText;
    /**
     * Set to the remaining time in tenths of a second on each tick, so it shrinks as the countdown
     * runs.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read each time speech or the alert is about to play, so a change
     * made in the settings screen applies at the next check.
     */
    private SharedPreferences prefs;

    /**
     * Day label and per-exercise and rest times as text, shown on the page and in InfoDialog;
     * being public static, they hold the values of the most recently created instance.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * Resource ids for the header texts, the info sheet and the plan image, assigned once per
     * onCreate.
     */
    public static int dayTitleResId, coachResId, imageResId, planResId, routineNameResId, descriptionResId;

    /**
     * Created and initialised in onCreate before any button can call speak on it.
     */
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, edit and the row clicks; the running timer cancels on its next tick and
     * onFinish returns early. Only startCountdown clears it.
     */
    private boolean interrupted = false;
    /**
     * Current lead-in timer, null until the first start; replaced on every startCountdown after
     * the old one is cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause when a running, unstopped countdown was cut off, and consumed once by
     * onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set on back, close and the row clicks; like interrupted it stops the timer, and it also
     * keeps onPause from scheduling a restart.
     */
    private boolean leaving = false;

    /**
     * Title and description per row, loaded from string resources in onCreate; the detail screen
     * receives them as the titulo and desc extras, and exercise1Title is spoken when the countdown
     * ends.
     */
    public static String exercise1Title;
    public static String exercise1Description;
    public static String exercise2Title;
    public static String exercise2Description;
    public static String exercise3Title;
    public static String exercise3Description;
    public static String exercise4Title;
    public static String exercise4Description;
    public static String exercise5Title;
    public static String exercise5Description;
    public static String exercise6Title;
    public static String exercise6Description;
    public static String exercise7Title;
    public static String exercise7Description;
    public static String exercise8Title;
    public static String exercise8Description;
    public static String exercise9Title;
    public static String exercise9Description;
    public static String exercise10Title;
    public static String exercise10Description;
    public static String exercise11Title;
    public static String exercise11Description;
    public static String exercise12Title;
    public static String exercise12Description;
    public static String exercise13Title;
    public static String exercise13Description;
    public static String exercise14Title;
    public static String exercise14Description;
    public static String exercise15Title;
    public static String exercise15Description;
    /**
     * Time left in the lead-in, starting at 10 seconds. Each live tick stores the new value, so a
     * countdown stopped by a flag restarts from its last tick; nothing in this class sets it back
     * to 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Per-row image references from ExerciseImages, loaded into the row views with Glide and
     * passed on as the gif extra.
     */
    public static String exercise1Gif;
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

    /**
     * Per-row values from EncodedKeys, used here only as the video extra sent to the detail
     * screen.
     */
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
     * Sets leaving before finishing so any pending tick cancels the timer and onPause records no
     * restart, then opens the plan screen Plan3Est. The close button reaches this same path.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(Dia23.this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelled even when a restart is scheduled; onResume builds a fresh timer from
        // remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts only a countdown that onPause cut off. The flag is cleared first so a second
     * onResume does not start it again, and startCountdown clears both stop flags and speaks the
     * start prompt again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the whole page. startCountdown and the pause button read prefs and voice, and both
     * are assigned before onCreate returns, so no tap can reach them while they are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait. A rotation would otherwise recreate the activity
        // while the countdown is running, and onPause would cancel it without it resuming.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById call below looks up an id in this layout; a missing id returns null
        // and the chained call on it throws.
        setContentView(R.layout.activity_clase_est_planes);

        // Header data for day 23; the same ids feed both the page header and InfoDialog.
        dayNumber = "23";
        dayTitleResId = R.string.dia23;
        routineNameResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;
        planResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineNameResId);
        ((TextView) findViewById(R.id.desc)).setText(descriptionResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Only shown as labels next to each row and in InfoDialog; the lead-in length comes from
        // remainingMillis, not from these strings.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each row takes a title, description, image and video value in the same numbered slot.
        // That number must match the text, gif, secs and layoutEjer view ids wired below, or a row
        // would show one exercise and open another.
        exercise1Title = getResources().getString(R.string.est_70);
        exercise1Description = getResources().getString(R.string.Desc_est_70);
        exercise1Gif = ExerciseImages.exerciseImage70;
        exercise1Video = EncodedKeys.encUpperH0;

        exercise2Title = getResources().getString(R.string.est_71);
        exercise2Description = getResources().getString(R.string.Desc_est_71);
        exercise2Gif = ExerciseImages.exerciseImage71;
        exercise2Video = EncodedKeys.encUpperI0;

        exercise3Title = getResources().getString(R.string.est_72);
        exercise3Description = getResources().getString(R.string.Desc_est_72);
        exercise3Gif = ExerciseImages.exerciseImage72;
        exercise3Video = EncodedKeys.encUpperJ0;

        exercise4Title = getResources().getString(R.string.est_73);
        exercise4Description = getResources().getString(R.string.Desc_est_73);
        exercise4Gif = ExerciseImages.exerciseImage73;
        exercise4Video = EncodedKeys.encUpperK0;

        exercise5Title = getResources().getString(R.string.est_74);
        exercise5Description = getResources().getString(R.string.Desc_est_74);
        exercise5Gif = ExerciseImages.exerciseImage74;
        exercise5Video = EncodedKeys.encUpperL0;

        exercise6Title = getResources().getString(R.string.est_75);
        exercise6Description = getResources().getString(R.string.Desc_est_75);
        exercise6Gif = ExerciseImages.exerciseImage75;
        exercise6Video = EncodedKeys.encUpperM0;

        exercise7Title = getResources().getString(R.string.est_76);
        exercise7Description = getResources().getString(R.string.Desc_est_76);
        exercise7Gif = ExerciseImages.exerciseImage76;
        exercise7Video = EncodedKeys.encUpperN0;

        exercise8Title = getResources().getString(R.string.est_77);
        exercise8Description = getResources().getString(R.string.Desc_est_77);
        exercise8Gif = ExerciseImages.exerciseImage77;
        exercise8Video = EncodedKeys.encUpperO0;

        exercise9Title = getResources().getString(R.string.est_78);
        exercise9Description = getResources().getString(R.string.Desc_est_78);
        exercise9Gif = ExerciseImages.exerciseImage78;
        exercise9Video = EncodedKeys.encUpperP0;

        exercise10Title = getResources().getString(R.string.est_06);
        exercise10Description = getResources().getString(R.string.Desc_est_06);
        exercise10Gif = ExerciseImages.exerciseImage06;
        exercise10Video = EncodedKeys.encLowerV;

        exercise11Title = getResources().getString(R.string.est_07);
        exercise11Description = getResources().getString(R.string.Desc_est_07);
        exercise11Gif = ExerciseImages.exerciseImage07;
        exercise11Video = EncodedKeys.encLowerW;

        exercise12Title = getResources().getString(R.string.est_26);
        exercise12Description = getResources().getString(R.string.Desc_est_26);
        exercise12Gif = ExerciseImages.exerciseImage26;
        exercise12Video = EncodedKeys.encUpperP;

        exercise13Title = getResources().getString(R.string.est_27);
        exercise13Description = getResources().getString(R.string.Desc_est_27);
        exercise13Gif = ExerciseImages.exerciseImage27;
        exercise13Video = EncodedKeys.encUpperQ;

        exercise14Title = getResources().getString(R.string.est_14);
        exercise14Description = getResources().getString(R.string.Desc_est_14);
        exercise14Gif = ExerciseImages.exerciseImage14;
        exercise14Video = EncodedKeys.encUpperD;

        exercise15Title = getResources().getString(R.string.est_61);
        exercise15Description = getResources().getString(R.string.Desc_est_61);
        exercise15Gif = ExerciseImages.exerciseImage61;
        exercise15Video = EncodedKeys.encLowerY0;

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

        // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending are
        // dropped when it is destroyed.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gifImageView1);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifImageView15);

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

        // Every row click sets both flags before opening the detail screen. The running countdown
        // cancels on its next tick and onPause schedules no restart, so on return the user must
        // press continue, which resumes from remainingMillis.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Description);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Description);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Description);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Description);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Description);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Description);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Description);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Description);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Description);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Description);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Description);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Description);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Description);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Description);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });

        // The last row follows the same pattern with the fifteenth slot; onFinish speaks only the
        // first row's title.
        layoutEjer15.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Description);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });

        // TIMER
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the shrinking bar drains from the other end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Cleared by the first live tick.
        statusText.setText(R.string.start);

        // TEXT TO SPEECH
        voice = new SpeechHelper();
        // Must run here, because the pause button and startCountdown call speak on this instance.
        voice.init(this);

        // BUTTONS
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes exactly the back path, including the return to Plan3Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets no flag, so by itself it does not stop the countdown.
                new MenuDialog(Dia23.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set here. The timer still cancels on its next tick, and
                // onPause skips the restart because interrupted is true.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Read only by the pause button, startCountdown and onFinish, all of which run after
        // onCreate returns, so assigning it this late is in time.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet stops the countdown, and closing it does not restart it;
                // the continue button must be pressed.
                interrupted = true;
                new InfoDialog(Dia23.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the lead-in from remainingMillis. Pressing it while the
                // countdown runs replaces the timer, restarting from the last stored tick.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOICE
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                interrupted = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Bottom sheet listing the day's settings, built and shown entirely by its constructor, so
     * callers keep no reference. It reads the outer static fields and shows whatever onCreate last
     * stored.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the window animation style on the sheet's window attributes before show.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachResId);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back also closes the sheet, since it is cancelable.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Clears both flags first so a stopped countdown can run again; without this the new timer
     * would cancel itself on its first tick. The old timer is cancelled before it is replaced so
     * two timers never update the same views.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        // Ticks every 100 ms. Besides a restart or onPause, a running timer only cancels itself
        // when it sees one of the flags on a tick.
        if (timer != null) {
            timer.cancel();
        }
        // Example: from 10000 ms a tick at 9900 shows 9 and progress 99. A pause after a tick at
        // 4300 keeps remainingMillis at 4300, and the next start counts down from there.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || leaving) {
                    cancel();
                }
                else {
                    // Integer division truncates, so 9900 ms shows 9 and the last second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // 10000 ms gives 100, and 4300 gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so the value kept after a stop is the last one
                    // actually shown.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A stop that lands after the final tick still counts here, so a paused or
                // departed screen never jumps ahead to the workout.
                if (interrupted || leaving) {
                    return;
                }
                // SOUND
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // VOICE
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first row's title as the countdown ends.
                    String firstExercise = exercise1Title;
                    voice.speak(firstExercise);
                }
                progressBar.setProgress(0);
                // Opens the workout screen with no transition animation. finishAffinity then
                // closes this activity and those below it in the task with the same affinity, so
                // back from the workout does not return here.
                Intent intent = new Intent(Dia23.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // VOICE
        if (prefs.getBoolean("voz", true)) {
            String beginning = getResources().getString(R.string.start2);
            voice.speak(beginning);
        }
    }
}
