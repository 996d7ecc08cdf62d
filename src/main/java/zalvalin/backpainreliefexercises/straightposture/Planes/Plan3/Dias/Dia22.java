/*
 * Shows one day of a stretching plan as a list of 15 exercise rows and runs a short lead-in
 * countdown before the workout itself starts. onCreate fills the public static day data (labels,
 * seconds, and each slot's title, description, gif and video key), binds it to the rows, and wires
 * the buttons. The continue button calls startCountdown. Its timer ticks every 100 ms, updating
 * the number and the progress bar and saving the time left in remainingMillis. When it ends, it
 * opens ActFrags and closes this task's screens. The flags paused and leaving stop a running
 * countdown; onPause and onResume stop it and, when it was not paused or left, restart it from the
 * saved time.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia22 extends AppCompatActivity {
    /**
     * All the day data is static, so it belongs to the class rather than to one screen and keeps
     * the values from the most recent onCreate; InfoDialog reads these fields when it is opened.
     */
    public static String dayNumber;
    public static int dayTitleRes;
    public static int routineLabel;
    public static int coachLabel;
    public static int descriptionText;
    /**
     * Shown as text in every row's seconds view and in the info dialog; the lead-in countdown does
     * not read it and runs from remainingMillis instead.
     */
    public static String exerciseSeconds;
    /**
     * Only displayed, in the info dialog; nothing in this class times a rest.
     */
    public static String restSeconds;
    /**
     * Titles for slots 1 to 15, in the order the rows appear on screen; each slot's title,
     * description, gif and video share its number and are passed together to the detail screen.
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
     * Video keys are taken as they are from EncodedKeys and only forwarded in the row intents;
     * this class never reads their content.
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
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences; the booleans "voz" (spoken cues) and "pito" (alert sound) are
     * read with a default of true, so both cues are on until a setting turns them off.
     */
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by the pause button, the row taps, the settings button and the info button; the tick and
     * finish callbacks check it and stop, and only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Replaced on every startCountdown call; null until the first one, which onPause uses to tell
     * whether a countdown was ever started.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause, consumed in onResume, so a countdown stopped only because the screen was
     * hidden continues on return.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that this screen is being left (back, close or a row tap); it keeps onPause from
     * scheduling a resume and makes a live countdown cancel itself.
     */
    private boolean leaving = false;
    /**
     * Starts at 10 s and is overwritten on each tick, so a restart continues from the last tick:
     * stopped at 6400 ms, the next timer is built with 6400 ms, not 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Resource id for the plan name shown in the info dialog.
     */
    public static int plansLabel;
    /**
     * Drawable id for the header image at the top of the day screen.
     */
    public static int headerImageRes;

    /**
     * Back is handled fully here, with no call to super: leaving is set before finish so the
     * onPause that follows does not schedule a resume, then the plan screen Plan3Est is opened.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent activity = new Intent(this, Plan3Est.class);
        startActivity(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelled whether or not a resume is scheduled; onResume never reuses this object,
        // because startCountdown builds a new timer from remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a new onPause does
        // not start a second countdown; the restart also speaks the start cue again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the whole screen but does not start the countdown: resumeCountdown is false on first
     * creation, so only the continue button starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity and reset the countdown
        // to 10 s.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // Day-level values are set before any view or the info dialog reads them.
        dayNumber = "22";
        dayTitleRes = R.string.dia22;
        routineLabel = R.string.espacio;
        coachLabel = R.string.est_reliefPain;
        descriptionText = R.string.Desc_estiramientoa;
        plansLabel = R.string.est_plans_03;
        headerImageRes = R.drawable.est_plans_03;
        ImageView dayImage = (ImageView) findViewById(R.id.image);
        dayImage.setImageResource(headerImageRes);
        TextView dayRoutine = (TextView) findViewById(R.id.titulo);
        dayRoutine.setText(routineLabel);
        TextView dayDesc = (TextView) findViewById(R.id.desc);
        dayDesc.setText(descriptionText);
        TextView dayTv = (TextView) findViewById(R.id.textDia);
        dayTv.setText(dayNumber);
        // The same 30 s value is shown for all 15 rows.
        exerciseSeconds = "30";
        restSeconds = "15";
        // The slots cycle through four exercises, z02, z03, z04 and z40, so slots 1, 5, 9 and 13
        // hold the same exercise, and slots 13 to 15 end the cycle at z04.
        exercise1Title = getResources().getString(R.string.z02);
        exercise1Desc = getResources().getString(R.string.Desc_z02);
        exercise1Gif = ExerciseImages.exerciseImageZ02;
        exercise1Video = EncodedKeys.encLowerA;
        exercise2Title = getResources().getString(R.string.z03);
        exercise2Desc = getResources().getString(R.string.Desc_z03);
        exercise2Gif = ExerciseImages.exerciseImageZ03;
        exercise2Video = EncodedKeys.encLowerB;
        exercise3Title = getResources().getString(R.string.z04);
        exercise3Desc = getResources().getString(R.string.Desc_z04);
        exercise3Gif = ExerciseImages.exerciseImageZ04;
        exercise3Video = EncodedKeys.encLowerC;
        exercise4Title = getResources().getString(R.string.z40);
        exercise4Desc = getResources().getString(R.string.Desc_z40);
        exercise4Gif = ExerciseImages.exerciseImageZ40;
        exercise4Video = EncodedKeys.encLowerL;
        exercise5Title = getResources().getString(R.string.z02);
        exercise5Desc = getResources().getString(R.string.Desc_z02);
        exercise5Gif = ExerciseImages.exerciseImageZ02;
        exercise5Video = EncodedKeys.encLowerA;
        exercise6Title = getResources().getString(R.string.z03);
        exercise6Desc = getResources().getString(R.string.Desc_z03);
        exercise6Gif = ExerciseImages.exerciseImageZ03;
        exercise6Video = EncodedKeys.encLowerB;
        exercise7Title = getResources().getString(R.string.z04);
        exercise7Desc = getResources().getString(R.string.Desc_z04);
        exercise7Gif = ExerciseImages.exerciseImageZ04;
        exercise7Video = EncodedKeys.encLowerC;
        exercise8Title = getResources().getString(R.string.z40);
        exercise8Desc = getResources().getString(R.string.Desc_z40);
        exercise8Gif = ExerciseImages.exerciseImageZ40;
        exercise8Video = EncodedKeys.encLowerL;
        exercise9Title = getResources().getString(R.string.z02);
        exercise9Desc = getResources().getString(R.string.Desc_z02);
        exercise9Gif = ExerciseImages.exerciseImageZ02;
        exercise9Video = EncodedKeys.encLowerA;
        exercise10Title = getResources().getString(R.string.z03);
        exercise10Desc = getResources().getString(R.string.Desc_z03);
        exercise10Gif = ExerciseImages.exerciseImageZ03;
        exercise10Video = EncodedKeys.encLowerB;
        exercise11Title = getResources().getString(R.string.z04);
        exercise11Desc = getResources().getString(R.string.Desc_z04);
        exercise11Gif = ExerciseImages.exerciseImageZ04;
        exercise11Video = EncodedKeys.encLowerC;
        exercise12Title = getResources().getString(R.string.z40);
        exercise12Desc = getResources().getString(R.string.Desc_z40);
        exercise12Gif = ExerciseImages.exerciseImageZ40;
        exercise12Video = EncodedKeys.encLowerL;
        exercise13Title = getResources().getString(R.string.z02);
        exercise13Desc = getResources().getString(R.string.Desc_z02);
        exercise13Gif = ExerciseImages.exerciseImageZ02;
        exercise13Video = EncodedKeys.encLowerA;
        exercise14Title = getResources().getString(R.string.z03);
        exercise14Desc = getResources().getString(R.string.Desc_z03);
        exercise14Gif = ExerciseImages.exerciseImageZ03;
        exercise14Video = EncodedKeys.encLowerB;
        exercise15Title = getResources().getString(R.string.z04);
        exercise15Desc = getResources().getString(R.string.Desc_z04);
        exercise15Gif = ExerciseImages.exerciseImageZ04;
        exercise15Video = EncodedKeys.encLowerC;
        // Titles bind by position to text01 to text15; each id has to exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView txtTitle01 = (TextView) findViewById(R.id.text01);
        txtTitle01.setText(exercise1Title);
        TextView txtTitle02 = (TextView) findViewById(R.id.text02);
        txtTitle02.setText(exercise2Title);
        TextView txtTitle03 = (TextView) findViewById(R.id.text03);
        txtTitle03.setText(exercise3Title);
        TextView txtTitle04 = (TextView) findViewById(R.id.text04);
        txtTitle04.setText(exercise4Title);
        TextView txtTitle05 = (TextView) findViewById(R.id.text05);
        txtTitle05.setText(exercise5Title);
        TextView txtTitle06 = (TextView) findViewById(R.id.text06);
        txtTitle06.setText(exercise6Title);
        TextView txtTitle07 = (TextView) findViewById(R.id.text07);
        txtTitle07.setText(exercise7Title);
        TextView txtTitle08 = (TextView) findViewById(R.id.text08);
        txtTitle08.setText(exercise8Title);
        TextView txtTitle09 = (TextView) findViewById(R.id.text09);
        txtTitle09.setText(exercise9Title);
        TextView txtTitle10 = (TextView) findViewById(R.id.text10);
        txtTitle10.setText(exercise10Title);
        TextView txtTitle11 = (TextView) findViewById(R.id.text11);
        txtTitle11.setText(exercise11Title);
        TextView txtTitle12 = (TextView) findViewById(R.id.text12);
        txtTitle12.setText(exercise12Title);
        TextView txtTitle13 = (TextView) findViewById(R.id.text13);
        txtTitle13.setText(exercise13Title);
        TextView txtTitle14 = (TextView) findViewById(R.id.text14);
        txtTitle14.setText(exercise14Title);
        TextView txtTitle15 = (TextView) findViewById(R.id.text15);
        txtTitle15.setText(exercise15Title);
        // Glide loads each slot's gif string into its view; loading runs in the background, so
        // rows can show before their animations arrive.
        GifImageView gifImage01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gifImage01);
        GifImageView gifImage02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gifImage02);
        GifImageView gifImage03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gifImage03);
        GifImageView gifImage04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gifImage04);
        GifImageView gifImage05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gifImage05);
        GifImageView gifImage06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gifImage06);
        GifImageView gifImage07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gifImage07);
        GifImageView gifImage08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gifImage08);
        GifImageView gifImage09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gifImage09);
        GifImageView gifImage10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifImage10);
        GifImageView gifImage11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifImage11);
        GifImageView gifImage12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifImage12);
        GifImageView gifImage13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifImage13);
        GifImageView gifImage14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifImage14);
        GifImageView gifImage15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifImage15);
        TextView txtSecs01 = (TextView) findViewById(R.id.secs01);
        txtSecs01.setText(exerciseSeconds);
        TextView txtSecs02 = (TextView) findViewById(R.id.secs02);
        txtSecs02.setText(exerciseSeconds);
        TextView txtSecs03 = (TextView) findViewById(R.id.secs03);
        txtSecs03.setText(exerciseSeconds);
        TextView txtSecs04 = (TextView) findViewById(R.id.secs04);
        txtSecs04.setText(exerciseSeconds);
        TextView txtSecs05 = (TextView) findViewById(R.id.secs05);
        txtSecs05.setText(exerciseSeconds);
        TextView txtSecs06 = (TextView) findViewById(R.id.secs06);
        txtSecs06.setText(exerciseSeconds);
        TextView txtSecs07 = (TextView) findViewById(R.id.secs07);
        txtSecs07.setText(exerciseSeconds);
        TextView txtSecs08 = (TextView) findViewById(R.id.secs08);
        txtSecs08.setText(exerciseSeconds);
        TextView txtSecs09 = (TextView) findViewById(R.id.secs09);
        txtSecs09.setText(exerciseSeconds);
        TextView txtSecs10 = (TextView) findViewById(R.id.secs10);
        txtSecs10.setText(exerciseSeconds);
        TextView txtSecs11 = (TextView) findViewById(R.id.secs11);
        txtSecs11.setText(exerciseSeconds);
        TextView txtSecs12 = (TextView) findViewById(R.id.secs12);
        txtSecs12.setText(exerciseSeconds);
        TextView txtSecs13 = (TextView) findViewById(R.id.secs13);
        txtSecs13.setText(exerciseSeconds);
        TextView txtSecs14 = (TextView) findViewById(R.id.secs14);
        txtSecs14.setText(exerciseSeconds);
        TextView txtSecs15 = (TextView) findViewById(R.id.secs15);
        txtSecs15.setText(exerciseSeconds);
        // Each row container is the tap target that opens its slot's detail screen.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Setting paused and leaving makes a running countdown cancel itself on its next tick and
        // keeps onPause from scheduling a resume, so after coming back the user has to press
        // continue again; the slot's four values go to DetailActCls under the keys titulo, desc,
        // gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise1Title);
                i.putExtra("desc", exercise1Desc);
                i.putExtra("gif", exercise1Gif);
                i.putExtra("video", exercise1Video);
                startActivity(i);
            }
        });
        // Same handling as row 1, with slot 2's values; rows 3 to 15 below follow the same pattern
        // with their own slot numbers.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise2Title);
                i.putExtra("desc", exercise2Desc);
                i.putExtra("gif", exercise2Gif);
                i.putExtra("video", exercise2Video);
                startActivity(i);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise3Title);
                i.putExtra("desc", exercise3Desc);
                i.putExtra("gif", exercise3Gif);
                i.putExtra("video", exercise3Video);
                startActivity(i);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise4Title);
                i.putExtra("desc", exercise4Desc);
                i.putExtra("gif", exercise4Gif);
                i.putExtra("video", exercise4Video);
                startActivity(i);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise5Title);
                i.putExtra("desc", exercise5Desc);
                i.putExtra("gif", exercise5Gif);
                i.putExtra("video", exercise5Video);
                startActivity(i);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise6Title);
                i.putExtra("desc", exercise6Desc);
                i.putExtra("gif", exercise6Gif);
                i.putExtra("video", exercise6Video);
                startActivity(i);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise7Title);
                i.putExtra("desc", exercise7Desc);
                i.putExtra("gif", exercise7Gif);
                i.putExtra("video", exercise7Video);
                startActivity(i);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise8Title);
                i.putExtra("desc", exercise8Desc);
                i.putExtra("gif", exercise8Gif);
                i.putExtra("video", exercise8Video);
                startActivity(i);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise9Title);
                i.putExtra("desc", exercise9Desc);
                i.putExtra("gif", exercise9Gif);
                i.putExtra("video", exercise9Video);
                startActivity(i);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise10Title);
                i.putExtra("desc", exercise10Desc);
                i.putExtra("gif", exercise10Gif);
                i.putExtra("video", exercise10Video);
                startActivity(i);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise11Title);
                i.putExtra("desc", exercise11Desc);
                i.putExtra("gif", exercise11Gif);
                i.putExtra("video", exercise11Video);
                startActivity(i);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise12Title);
                i.putExtra("desc", exercise12Desc);
                i.putExtra("gif", exercise12Gif);
                i.putExtra("video", exercise12Video);
                startActivity(i);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise13Title);
                i.putExtra("desc", exercise13Desc);
                i.putExtra("gif", exercise13Gif);
                i.putExtra("video", exercise13Video);
                startActivity(i);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise14Title);
                i.putExtra("desc", exercise14Desc);
                i.putExtra("gif", exercise14Gif);
                i.putExtra("video", exercise14Video);
                startActivity(i);
            }
        });
        // Last row; slot 15 holds the z04 entry, the same values as slots 3, 7 and 11.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", exercise15Title);
                i.putExtra("desc", exercise15Desc);
                i.putExtra("gif", exercise15Gif);
                i.putExtra("video", exercise15Video);
                startActivity(i);
            }
        });
        // The bar's progress is the remaining time in tenths of a second, so a full 10 s lead-in
        // sets it to 100 and 6400 ms left sets it to 64.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks from the opposite end as the time
        // runs down.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);
        // The speech helper is created once per screen and is used by the pause button, the start
        // cue and the first-exercise announcement.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);
        // Close goes through onBackPressed, so it also sets leaving and opens the plan screen.
        ImageView boton_cerrar = (ImageView) findViewById(R.id.buttonClose);
        boton_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu dialog leaves paused and leaving unchanged, so a running countdown keeps going
        // behind it.
        ImageView boton_menu = (ImageView) findViewById(R.id.buttonMenu);
        boton_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia22.this);
            }
        });
        // Only paused is set here: the countdown stops on its next tick, and because paused is
        // true onPause does not schedule a resume, so continue is needed after settings.
        ImageView buttonOpciones = (ImageView) findViewById(R.id.buttonEditar);
        buttonOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before onCreate returns, which is before any click handler or startCountdown
        // can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Opening the info dialog pauses the countdown, and closing the dialog does not clear
        // paused, so the countdown only restarts through continue.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia22.this);
            }
        });
        // Restarts from remainingMillis; tapping again while it runs cancels the old timer inside
        // startCountdown, so only one timer ever ticks.
        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });
        // The pause cue is spoken first when "voz" is on; the timer is not cancelled here but on
        // its next tick, up to 100 ms later, which leaves remainingMillis at the last tick value.
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    final String text_pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text_pause);
                }
                paused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }


    // Runs the start countdown from the remaining time, then opens the exercise screen.
    private void startCountdown() {
        // Both flags must be cleared before the timer starts, or the first tick would see a stale
        // flag and cancel at once.
        paused = false;
        leaving = false;
        // Captured once, so the new timer's length is fixed even though each tick later overwrites
        // remainingMillis.
        final long timeMillis = remainingMillis;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, which matches the tenths-of-a-second scale of the progress value
        // below.
        timer = new TickCountdownTimer(timeMillis, 100)
        {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags because pause and row taps only set them; the tick
                // does the stopping.
                if (!paused && !leaving) {
                    // Integer division rounds down: 6400 ms shows 6, and anything under 1000 ms
                    // shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    int progressTime = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressTime);
                    // Saved on every tick so that a pause, a hidden screen or continue resumes
                    // from here.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick stops further ticks; remainingMillis keeps
                    // the value of the last tick that ran.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against a countdown that ended after the user paused or left, so the
                // workout screen is not opened then.
                if (paused || leaving) {
                    return;
                }
                // The alert sound plays first, then the first exercise's title is spoken when
                // "voz" is on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String text_exer1 = exercise1Title;
                    voiceSpeaker.speak(text_exer1);
                }
                // The bar is emptied before this screen is replaced.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia22.this, ActFrags.class);
                startActivity(i);
                // Zero animations make the switch to the workout screen immediate.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActFrags does not return to this countdown.
                finishAffinity();
            }
        };
        timer.start();
        // The start cue is spoken on every call, including the restarts from onResume and
        // continue.
        if (preferences.getBoolean("voz", true)) {
            final String text_start = getResources().getString(R.string.start2);
            voiceSpeaker.speak(text_start);
        }
    }

    /**
     * An inner class whose constructor builds, fills and shows the dialog at once; callers create
     * it and keep no reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside also closes it; either way paused stays true.
            dialog.setCancelable(true);
            // Colour 0 is fully transparent, so only the layout's own shapes show, with no default
            // window frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width with the height of its content, set after setContentView so the
            // layout is already attached.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style above, the dialog sits at the bottom edge of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Every field shown is read from the static day data that onCreate set earlier.
            TextView dayTv = (TextView) dialog.findViewById(R.id.textDia);
            dayTv.setText(dayNumber);
            TextView plansTv = (TextView) dialog.findViewById(R.id.textPlanes);
            plansTv.setText(plansLabel);
            TextView routineTv = (TextView) dialog.findViewById(R.id.textRutina);
            routineTv.setText(routineLabel);
            TextView descTv = (TextView) dialog.findViewById(R.id.textDesc);
            descTv.setText(descriptionText);
            TextView exTimeTv = (TextView) dialog.findViewById(R.id.textTimeEx);
            exTimeTv.setText(exerciseSeconds);
            TextView restTimeTv = (TextView) dialog.findViewById(R.id.textTimeRest);
            restTimeTv.setText(restSeconds);
            TextView coachTv = (TextView) dialog.findViewById(R.id.textCoach);
            coachTv.setText(coachLabel);
            // OK only dismisses the dialog; the countdown stays paused until continue is pressed.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
