/*
 * Shows the day-28 plan screen: fifteen exercise rows, each with a title, an animated image loaded
 * with Glide and a per-exercise seconds value, plus a 10-second countdown that opens ActFrags when
 * it runs out. onCreate fills the public static day and exercise fields, binds them to the views,
 * wires the buttons and creates the SpeechHelper and preferences. The countdown runs only after
 * the continue button or onResume calls restartCountdown. Every other control stops it by setting
 * the interrupted or leaving flags, which the timer checks on each tick. InfoDialog reads the same
 * static fields to show the day's details.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia28 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Created and initialised in onCreate; restartCountdown, onFinish and the pause button all
     * speak through it, and they can only run after onCreate returns.
     */
    private SpeechHelper voiceHelper = null;
    /**
     * Set by the pause, info, edit and exercise-row handlers. The running timer reads it on its
     * next tick and cancels itself. Only restartCountdown clears it.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed once in onResume. It is true only if a timer exists and
     * neither flag was set, so a countdown the user stopped stays stopped after the screen comes
     * back.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by onBackPressed and the exercise rows. The timer treats it like interrupted, and it
     * also keeps onPause from scheduling a resume.
     */
    private boolean leaving = false;
    /**
     * Starts at 10 s. Each tick overwrites it, so a restart continues from the last value the
     * timer reported.
     */
    private long remainingMillis = 10_000L;
    private SharedPreferences prefs;


    /**
     * The day's values are public static, so they outlive this instance and are overwritten each
     * time onCreate runs. InfoDialog reads them.
     */
    public static String dayNumber;
    public static int dayTitleResId;
    public static int routineTitleResId;
    public static int descriptionResId;
    public static int plansResId;
    public static int imageResId;

    /**
     * Strings shown as-is in the seconds views and the info dialog. They are not parsed, and the
     * countdown does not use them.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static int coachResId;


    /**
     * Slot N matches row N of the layout: text0N, gif0N, layoutEjer0N. The title, description,
     * image and video for a slot are passed together to DetailActCls when that row is tapped.
     */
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

    /**
     * Values from ExerciseImages. Glide loads them into the row images, and they are passed as the
     * "gif" extra.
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
     * Values from EncodedKeys, passed unchanged as the "video" extra. This class never reads their
     * contents.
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

    // Resumes the countdown from the remaining time; when it ends the workout screen opens.
    private void restartCountdown() {
        // Both flags are cleared before the new timer starts, or it would cancel itself on its
        // first tick. Each tap on continue creates a new timer, and a running one is cancelled
        // first, so only one timer writes remainingMillis and can reach onFinish.
        interrupted = false;
        leaving = false;
        // 10,000 on the first run. After a pause it is the last tick's value, so stopping at 6,400
        // ms makes the new timer run for 6.4 s.
        long start = remainingMillis;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks arrive about every 100 ms. The existing onTick comment's timing bound and the
        // per-mille progress steps both rely on that interval.
        timer = new TickCountdownTimer(start, 100) {
            @Override
            public void onFinish() {
                // The flags are checked again here because a flag set after the last tick would
                // otherwise still let the screen change.
                if (interrupted || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences default to true when unset, so the sound and
                // speech play unless the user has turned them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Only the first exercise's title is spoken, as it is the one ActFrags begins
                    // with.
                    String text = exercise1Title;
                    voiceHelper.speak(text);
                }
                progressBar.setProgress(0);
                // ActFrags opens with no animation. finishAffinity then closes this activity and
                // the ones below it in the task that share its affinity, so back does not return
                // to this screen.
                Intent intent = new Intent(Dia28.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The click handlers stop the timer only through these flags. It stops on its
                // next tick, which comes at most 100 ms after a flag is
                // set, and remainingMillis keeps the value from the last tick before that.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }
                // Whole seconds, truncated: 4,350 ms shows "4", and the last 999 ms show "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // One unit per 100 ms, so 10,000 ms gives 100 and 4,350 ms gives 43. The bar falls
                // toward 0 as time runs out.
                int percent = (int) (millisUntilFinished / 100);
                progressBar.setProgress(percent);
                // Saved last, so a tick that cancels itself leaves the value from the tick before
                // it.
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();
        // The start phrase is spoken on every call, including automatic resumes from onResume, not
        // just the first tap on continue.
        if (prefs.getBoolean("voz", true)) {
            String startMsg = getResources().getString(R.string.start2);
            voiceHelper.speak(startMsg);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finish() makes any running timer cancel on its next tick and
        // keeps onPause from scheduling a resume. Without it, onFinish could still open ActFrags
        // after the user left.
        leaving = true;
        finish();
        // The screen is replaced by Plan2Est rather than returning to whatever was under it.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here keeps remainingMillis at the last tick. For example, leaving at 7,200 ms
        // and coming back resumes a 7.2 s countdown, unless the pause button had already set
        // interrupted.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so that a second onResume without an onPause in between does
        // not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            restartCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so a rotation never recreates the activity and resets
        // the static fields mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day, title, description, plan, coach and image values are set before the views and
        // InfoDialog read them.
        dayNumber = "28";
        dayTitleResId = R.string.dia28;
        routineTitleResId = R.string.espacio;
        descriptionResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_02;
        coachResId = R.string.est_reliefPain;
        imageResId = R.drawable.est_plans_02;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageResId);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionResId);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Every row shows the same exercise value. restSeconds appears only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each title and description is read from resources in the current locale.
        exercise1Title = getResources().getString(R.string.est_10);
        exercise1Desc = getResources().getString(R.string.Desc_est_10);
        exercise1Gif = ExerciseImages.exerciseImage10;
        exercise1Video = EncodedKeys.encLowerZ;

        exercise2Title = getResources().getString(R.string.est_11);
        exercise2Desc = getResources().getString(R.string.Desc_est_11);
        exercise2Gif = ExerciseImages.exerciseImage11;
        exercise2Video = EncodedKeys.encUpperA;

        exercise3Title = getResources().getString(R.string.est_19);
        exercise3Desc = getResources().getString(R.string.Desc_est_19);
        exercise3Gif = ExerciseImages.exerciseImage19;
        exercise3Video = EncodedKeys.encUpperI;

        exercise4Title = getResources().getString(R.string.est_20);
        exercise4Desc = getResources().getString(R.string.Desc_est_20);
        exercise4Gif = ExerciseImages.exerciseImage20;
        exercise4Video = EncodedKeys.encUpperJ;


        exercise5Title = getResources().getString(R.string.est_30);
        exercise5Desc = getResources().getString(R.string.Desc_est_30);
        exercise5Gif = ExerciseImages.exerciseImage30;
        exercise5Video = EncodedKeys.encUpperT;



        exercise6Title = getResources().getString(R.string.est_39);
        exercise6Desc = getResources().getString(R.string.Desc_est_39);
        exercise6Gif = ExerciseImages.exerciseImage39;
        exercise6Video = EncodedKeys.encLowerC0;


        exercise7Title = getResources().getString(R.string.est_40);
        exercise7Desc = getResources().getString(R.string.Desc_est_40);
        exercise7Gif = ExerciseImages.exerciseImage40;
        exercise7Video = EncodedKeys.encLowerD0;


        exercise8Title = getResources().getString(R.string.est_67);
        exercise8Desc = getResources().getString(R.string.Desc_est_67);
        exercise8Gif = ExerciseImages.exerciseImage67;
        exercise8Video = EncodedKeys.encUpperE0;


        exercise9Title = getResources().getString(R.string.est_68);
        exercise9Desc = getResources().getString(R.string.Desc_est_68);
        exercise9Gif = ExerciseImages.exerciseImage68;
        exercise9Video = EncodedKeys.encUpperF0;



        // Rows 10 to 15 repeat rows 1 to 6 with the same strings, images and keys: 10 matches 1,
        // 11 matches 2, and so on up to 15 matching 6.
        exercise10Title = getResources().getString(R.string.est_10);
        exercise10Desc = getResources().getString(R.string.Desc_est_10);
        exercise10Gif = ExerciseImages.exerciseImage10;
        exercise10Video = EncodedKeys.encLowerZ;

        exercise11Title = getResources().getString(R.string.est_11);
        exercise11Desc = getResources().getString(R.string.Desc_est_11);
        exercise11Gif = ExerciseImages.exerciseImage11;
        exercise11Video = EncodedKeys.encUpperA;

        exercise12Title = getResources().getString(R.string.est_19);
        exercise12Desc = getResources().getString(R.string.Desc_est_19);
        exercise12Gif = ExerciseImages.exerciseImage19;
        exercise12Video = EncodedKeys.encUpperI;

        exercise13Title = getResources().getString(R.string.est_20);
        exercise13Desc = getResources().getString(R.string.Desc_est_20);
        exercise13Gif = ExerciseImages.exerciseImage20;
        exercise13Video = EncodedKeys.encUpperJ;


        exercise14Title = getResources().getString(R.string.est_30);
        exercise14Desc = getResources().getString(R.string.Desc_est_30);
        exercise14Gif = ExerciseImages.exerciseImage30;
        exercise14Video = EncodedKeys.encUpperT;



        exercise15Title = getResources().getString(R.string.est_39);
        exercise15Desc = getResources().getString(R.string.Desc_est_39);
        exercise15Gif = ExerciseImages.exerciseImage39;
        exercise15Video = EncodedKeys.encLowerC0;





        // Rows are bound by slot number, so changing a slot's fields above changes both its text
        // and the extras sent when it is tapped.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(exercise1Title);

        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(exercise2Title);

        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(exercise3Title);

        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(exercise4Title);

        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(exercise5Title);

        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(exercise6Title);

        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(exercise7Title);

        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(exercise8Title);

        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(exercise9Title);

        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(exercise10Title);

        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(exercise11Title);

        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(exercise12Title);

        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(exercise13Title);

        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(exercise14Title);

        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(exercise15Title);

        // Glide loads each image against this activity, so pending loads follow the activity's
        // lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(Dia28.this).load(exercise1Gif).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(Dia28.this).load(exercise2Gif).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(Dia28.this).load(exercise3Gif).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(Dia28.this).load(exercise4Gif).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(Dia28.this).load(exercise5Gif).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(Dia28.this).load(exercise6Gif).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(Dia28.this).load(exercise7Gif).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(Dia28.this).load(exercise8Gif).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(Dia28.this).load(exercise9Gif).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(Dia28.this).load(exercise10Gif).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(Dia28.this).load(exercise11Gif).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(Dia28.this).load(exercise12Gif).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(Dia28.this).load(exercise13Gif).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(Dia28.this).load(exercise14Gif).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(Dia28.this).load(exercise15Gif).into(gif15);

        // All fifteen rows show exerciseSeconds ("30").
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSeconds);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);


        // Each row layout becomes the tap target for opening that exercise's detail screen.
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);

        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);

        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);



        // Tapping a row sets both flags, so the countdown stops and onPause won't restart it.
        // After returning from the detail screen, only the continue button starts it again.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                // DetailActCls reads the extras under the keys "titulo", "desc", "gif" and
                // "video". The same four keys are used for every row, so they must stay identical
                // across the fifteen handlers.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });

        // Same as row 1, but with slot 2's values. The rows below follow the same pattern.
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });


        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);

                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);

                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);

                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);

                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);

                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });


        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });


        // The timer views are looked up before any timer can start, because restartCountdown runs
        // only from clicks or onResume, after onCreate.
        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees, so its fill runs from the opposite end.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // This text is replaced by an empty string on the first tick.
        statusText.setText(R.string.start);
        voiceHelper = new SpeechHelper();
        // The helper is initialised with this activity before any speak call can happen.
        voiceHelper.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button takes the same path as system back, so it also sets leaving and
                // opens Plan2Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Constructing MenuDialog is all this handler does, and the countdown is not
                // stopped.
                MenuDialog menu = new MenuDialog(Dia28.this);
            }
        });


        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only interrupted is set, so the timer stops but onPause won't schedule a resume.
                // After returning from settings, the user must tap continue.
                interrupted = true;
                Intent selectorAudio = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(selectorAudio);
            }
        });

        // Assigned after the listeners are attached, but before any of them can run, since clicks
        // arrive only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A Dialog does not pause the activity, so this flag is what stops the countdown
                // while the info is shown. Dismissing it does not restart the countdown.
                interrupted = true;
                new InfoDialog(Dia28.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap replaces any running timer. Tapping continue while it runs restarts
                // from remainingMillis and speaks the start phrase again.
                restartCountdown();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);

        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The pause phrase is spoken before the flag is set. The timer then stops on its
                // next tick, keeping the last remainingMillis for continue.
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pauseText);
                }
                interrupted = true;
            }
        });

        // The launching intent is passed to onNewIntent, which this class doesn't override, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * A helper whose constructor builds, fills and shows the dialog. Callers keep no reference to
     * it.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature to come before setContentView, so this line
            // must stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog is full width and as tall as its content, anchored to the bottom with the
            // DialogAnimation style. setCancelable(true) also lets back or an outside tap close
            // it.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each field comes from the statics set in onCreate, so the dialog always shows the
            // values of the most recent onCreate.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(plansResId);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(routineTitleResId);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descriptionResId);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);

            // OK only dismisses the dialog. It does not clear interrupted or restart the
            // countdown.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown as soon as it is built, so `new InfoDialog(...)` is the whole
            // call needed.
            dialog.show();
        }
    }
}
