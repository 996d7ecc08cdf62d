/*
 * Shows one stretching routine: a header with image, title and description, fifteen exercise rows,
 * and a ten-second lead-in countdown that opens ActivityFrags when it runs out. onCreate fills the
 * public static exercise fields and the views, and wires each row to DetailActCls and the toolbar
 * buttons to their actions. The Start and Pause buttons, the row taps, Back, onPause and onResume
 * all work the countdown through the shared paused and stopped flags and totalMillis.
 * startCountdown is the only place a timer is built, and it reads prefs and speechHelper, so both
 * must be set in onCreate before any tap or resume can reach it.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.w.ActivityFrags;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Activity for one routine; the exercise data sits in public static fields so other classes can
 * read it, and those fields stay null until onCreate has run at least once.
 */
public class EstMusc01 extends AppCompatActivity {

    /**
     * Image location per row, taken from ExerciseImages in onCreate, loaded with Glide into gif01
     * to gif15 and passed to DetailActCls as the "gif" extra.
     */
    public static String gif1Url;
    public static String gif2Url;
    public static String gif3Url;
    public static String gif4Url;
    public static String gif5Url;
    public static String gif6Url;
    public static String gif7Url;
    public static String gif8Url;
    public static String gif9Url;
    public static String gif10Url;
    public static String gif11Url;
    public static String gif12Url;
    public static String gif13Url;
    public static String gif14Url;
    public static String gif15Url;

    /**
     * Per-row value taken from EncodedKeys in onCreate and passed unchanged to DetailActCls as the
     * "video" extra; this class never reads its contents.
     */
    public static String video1Url;
    public static String video2Url;
    public static String video3Url;
    public static String video4Url;
    public static String video5Url;
    public static String video6Url;
    public static String video7Url;
    public static String video8Url;
    public static String video9Url;
    public static String video10Url;
    public static String video11Url;
    public static String video12Url;
    public static String video13Url;
    public static String video14Url;
    public static String video15Url;

    /**
     * Localized row titles; row N's title fills textN, goes out as the "titulo" extra, and
     * exercise1Title is also spoken when the countdown ends.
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

    /**
     * Localized row descriptions; they are not shown on this screen and only travel to
     * DetailActCls as the "desc" extra.
     */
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
     * Resource ids for the header and for InfoDialog; InfoDialog reads them when it opens, so they
     * must be set before the Info button is tapped, which onCreate guarantees.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;
    /**
     * Durations kept as display strings, not numbers: exerciseSeconds fills every row's seconds
     * view and InfoDialog, while restSeconds appears only in InfoDialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    private TextView timerText,timerLabel;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;

    /**
     * paused is set by Pause, row taps, Edit and Info; stopped is set by row taps and Back. Either
     * one makes the next tick cancel the timer and makes onFinish do nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only in onPause, and only when a countdown was running, so onResume restarts it just in
     * that case.
     */
    private boolean resumeCountdown = false;
    private boolean stopped = false;
    /**
     * Lead-in length in ms, starting at 10 s; every tick overwrites it with the time left, so a
     * restart continues from there rather than from 10 s.
     */
    private long totalMillis = 10000;

    /**
     * Builds a fresh timer over the remaining totalMillis with a 100 ms tick; Start and onResume
     * both call it, and it clears both flags first so the new timer's ticks are not cancelled at
     * once.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;

        TickCountdownTimer activetimer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {

                // A finish can arrive after Pause or Back set a flag but before a tick has
                // cancelled the timer; returning here keeps that late finish from opening the next
                // screen.
                if (paused || stopped) {
                    return;
                }
                // "pito" and "voz" default to true when the preference was never saved, so sound
                // and voice are on until the user turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Announces the first row's title, which is the exercise the user will meet
                    // after the lead-in.
                    String start = exercise1Title;
                    speechHelper.speak(start);
                }

                // Reset the progress bar to 0 after the countdown finishes
                progressBar.setProgress(0);

                // Opens ActivityFrags, and finishAffinity then closes this activity and the ones
                // below it in the task, so Back from there does not return to this list.
                Intent intent = new Intent(EstMusc01.this, ActivityFrags.class);
                EstMusc01.this.startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0); // Disable the transition animation
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Pause, a row tap,
                // Edit, Info and Back all just set a flag, and the timer keeps going until its
                // next tick, up to 100 ms later, unless onPause has already cancelled it.
                if (paused || stopped) {
                    // Cancelling from inside the tick stops later ticks and the finish;
                    // totalMillis keeps the value from the last unflagged tick, which is where a
                    // later Start picks up.
                    cancel();
                } else {
                    // Update the timer text to show the remaining time in seconds
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt that onCreate put in timerLabel once the count is
                    // visibly running.
                    timerLabel.setText("");

                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Update the total milliseconds remaining
                    totalMillis = millisUntilFinished;


                }
            }
        };

        // Replacing the field without cancelling would leave the old timer ticking and updating
        // the same views, so it is cancelled before the new one is stored and started.
        if (timer != null) {
            timer.cancel();
        }
        timer = activetimer;
        activetimer.start();

        // The start phrase is spoken on every call, including the automatic restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speechHelper.speak(start);
        }

    }

    @Override
    protected void onPause() {
        // The flags are read before cancelling: a countdown the user had paused or stopped is not
        // marked for restart.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancelling here, and not waiting for a flag, stops ticks and the finish while the
        // activity is not in the foreground.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before restarting so a second onResume without an onPause in between
        // does not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    @Override
    public void onBackPressed() {
        // Setting stopped makes any pending tick cancel the timer and any pending finish return
        // early, so the countdown cannot open ActivityFrags after the user leaves.
        stopped = true;
        finish();
        // Back always ends this screen and opens MainActivity instead of going back through the
        // task stack.
        Intent intent = new Intent(EstMusc01.this, MainActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which keeps the activity from being recreated, and the
        // countdown from being reset, on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase must contain every view id looked up below; a missing id makes
        // findViewById return null and the following setText or setOnClickListener throw.
        setContentView(R.layout.activity_clase);

        // The header is filled from these static ids, and InfoDialog later reads the same ids.
        imageRes = R.drawable.est_musc_01;
        titleRes = R.string.est_musc_01;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView title = findViewById(R.id.titulo);
        title.setText(titleRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);


        // The same "30" fills all fifteen rows; there is no per-row duration.
        exerciseSeconds = "30";
        restSeconds = "15";


        // Each group of four lines sets one row: title and description from string resources,
        // image from ExerciseImages and video value from EncodedKeys. The row order comes from
        // this list, not from the numbers in the resource names; est_06 comes before est_04.
        exercise1Title = getResources().getString(R.string.est_03);
        exercise1Desc = getResources().getString(R.string.Desc_est_03);
        gif1Url = ExerciseImages.exerciseImage03;
        video1Url = EncodedKeys.encLowerS;

        exercise2Title = getResources().getString(R.string.est_06);
        exercise2Desc = getResources().getString(R.string.Desc_est_06);
        gif2Url = ExerciseImages.exerciseImage06;
        video2Url = EncodedKeys.encLowerV;

        exercise3Title = getResources().getString(R.string.est_04);
        exercise3Desc = getResources().getString(R.string.Desc_est_04);
        gif3Url = ExerciseImages.exerciseImage04;
        video3Url = EncodedKeys.encLowerT;

        exercise4Title = getResources().getString(R.string.est_26);
        exercise4Desc = getResources().getString(R.string.Desc_est_26);
        gif4Url = ExerciseImages.exerciseImage26;
        video4Url = EncodedKeys.encUpperP;

        exercise5Title = getResources().getString(R.string.est_27);
        exercise5Desc = getResources().getString(R.string.Desc_est_27);
        gif5Url = ExerciseImages.exerciseImage27;
        video5Url = EncodedKeys.encUpperQ;

        exercise6Title = getResources().getString(R.string.est_52);
        exercise6Desc = getResources().getString(R.string.Desc_est_52);
        gif6Url = ExerciseImages.exerciseImage52;
        video6Url = EncodedKeys.encLowerP0;

        exercise7Title = getResources().getString(R.string.est_70);
        exercise7Desc = getResources().getString(R.string.Desc_est_70);
        gif7Url = ExerciseImages.exerciseImage70;
        video7Url = EncodedKeys.encUpperH0;

        exercise8Title = getResources().getString(R.string.est_77);
        exercise8Desc = getResources().getString(R.string.Desc_est_77);
        gif8Url = ExerciseImages.exerciseImage77;
        video8Url = EncodedKeys.encUpperO0;

        exercise9Title = getResources().getString(R.string.est_78);
        exercise9Desc = getResources().getString(R.string.Desc_est_78);
        gif9Url = ExerciseImages.exerciseImage78;
        video9Url = EncodedKeys.encUpperP0;

        exercise10Title = getResources().getString(R.string.est_65);
        exercise10Desc = getResources().getString(R.string.Desc_est_65);
        gif10Url = ExerciseImages.exerciseImage65;
        video10Url = EncodedKeys.encUpperC0;

        exercise11Title = getResources().getString(R.string.est_66);
        exercise11Desc = getResources().getString(R.string.Desc_est_66);
        gif11Url = ExerciseImages.exerciseImage66;
        video11Url = EncodedKeys.encUpperD0;

        exercise12Title = getResources().getString(R.string.est_37);
        exercise12Desc = getResources().getString(R.string.Desc_est_37);
        gif12Url = ExerciseImages.exerciseImage37;
        video12Url = EncodedKeys.encLowerA0;

        exercise13Title = getResources().getString(R.string.est_38);
        exercise13Desc = getResources().getString(R.string.Desc_est_38);
        gif13Url = ExerciseImages.exerciseImage38;
        video13Url = EncodedKeys.encLowerB0;

        exercise14Title = getResources().getString(R.string.est_41);
        exercise14Desc = getResources().getString(R.string.Desc_est_41);
        gif14Url = ExerciseImages.exerciseImage41;
        video14Url = EncodedKeys.encLowerE0;

        exercise15Title = getResources().getString(R.string.est_42);
        exercise15Desc = getResources().getString(R.string.Desc_est_42);
        gif15Url = ExerciseImages.exerciseImage42;
        video15Url = EncodedKeys.encLowerF0;

        // textNN receives exerciseN's title; the two-digit view id and the field number must
        // match, or rows show the wrong names.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(exercise1Title);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(exercise2Title);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(exercise3Title);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(exercise4Title);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(exercise5Title);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(exercise6Title);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(exercise7Title);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(exercise8Title);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(exercise9Title);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(exercise10Title);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(exercise11Title);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(exercise12Title);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(exercise13Title);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(exercise14Title);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(exercise15Title);


        // Glide.with(this) ties each load to this activity's lifecycle, so requests still loading
        // when it is destroyed are cleared.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1Url).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2Url).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3Url).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4Url).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5Url).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6Url).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7Url).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8Url).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9Url).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10Url).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11Url).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12Url).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13Url).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14Url).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15Url).into(gif15);

        // Every row's seconds view gets the same exerciseSeconds string.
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

        // Each LinearLayout is one whole row, and tapping anywhere on it opens that row's detail.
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


        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts the countdown at the next tick, and because stopped is
                // set, onPause does not mark it for restart, so returning from the detail leaves
                // the countdown halted until Start is tapped.
                paused = true;
                stopped = true;
                // Extras use the keys "titulo", "desc", "gif" and "video"; every row listener uses
                // the same four keys with its own row's fields.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", gif1Url);
                intent.putExtra("video", video1Url);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", gif2Url);
                intent.putExtra("video", video2Url);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", gif3Url);
                intent.putExtra("video", video3Url);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", gif4Url);
                intent.putExtra("video", video4Url);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", gif5Url);
                intent.putExtra("video", video5Url);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", gif6Url);
                intent.putExtra("video", video6Url);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", gif7Url);
                intent.putExtra("video", video7Url);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", gif8Url);
                intent.putExtra("video", video8Url);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", gif9Url);
                intent.putExtra("video", video9Url);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", gif10Url);
                intent.putExtra("video", video10Url);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", gif11Url);
                intent.putExtra("video", video11Url);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", gif12Url);
                intent.putExtra("video", video12Url);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", gif13Url);
                intent.putExtra("video", video13Url);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", gif14Url);
                intent.putExtra("video", video14Url);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", gif15Url);
                intent.putExtra("video", video15Url);
                startActivity(intent);
            }
        });

        // The 180° rotation makes the bar draw from the opposite side, so a falling progress value
        // shrinks it from that side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The label shows the start prompt until the first tick clears it.
        timerLabel.setText(R.string.start);

        // SpeechHelper is created here, before any button can call startCountdown or Pause, which
        // both use it.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);

        final ImageView buttonCierra = findViewById(R.id.buttonClose);
        buttonCierra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button shares Back's path: it sets stopped, finishes and opens
                // MainActivity.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing MenuDialog with this activity is the whole action; the instance is
                // not kept.
                new MenuDialog(EstMusc01.this);

            }
        });

        final ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the countdown halts at the next tick and onPause does not
                // mark it for restart; after returning from settings the user must tap Start.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // prefs is assigned after the listeners are set up but still inside onCreate, so it is
        // ready before any tap or onResume can call startCountdown.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening Info halts a running countdown at the next tick; closing the dialog does
                // not restart it.
                paused = true;
                new InfoDialog(EstMusc01.this);

            }
        });

        final ImageView buttonInicio = findViewById(R.id.continuar);
        buttonInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new timer and cancels the previous one, so tapping Start twice
                // without pausing still runs one timer.
                startCountdown();
            }
        });


        final ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause phrase is spoken even when no countdown is running; it only sets
                // paused.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(toSpeak);
                }
                // The timer stops at its next tick and totalMillis keeps the time left; for
                // example, paused at 6,300 ms, Start then runs a 6,300 ms timer that first shows
                // "6".
                paused = true;

            }
        });
        onNewIntent(getIntent());

    }

    /**
     * Builds, styles and shows the dialog entirely in its constructor; creating an instance is
     * what opens it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets dialog_info's own shape show without the
            // default dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content; with the bottom gravity and
            // DialogAnimation it rises from the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Uses the static resource ids and duration strings that onCreate set, so the dialog
            // always matches this routine's header.
            textRutina.setText(titleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the paused flag set by the Info button
                    // stays set.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


}
