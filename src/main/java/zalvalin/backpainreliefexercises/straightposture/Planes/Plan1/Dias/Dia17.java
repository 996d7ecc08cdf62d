/*
 * Shows the day-17 page of a stretching plan and runs a short countdown that leads into the
 * exercise session. onCreate writes the day's data into static fields, fills the layout from them
 * and wires the buttons. The continue button calls startCountdown, which builds a
 * TickCountdownTimer from remainingMillis. On each tick the timer checks the paused and leaving
 * flags, and it saves the time left so the countdown can go on later from that point. onPause and
 * onResume use resumeCountdown to stop the countdown while the screen is hidden and restart it
 * afterwards. When the countdown runs out, the activity opens ActFrags and closes this task's
 * activities.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Two flags govern the countdown: paused is a user pause or a visit to a secondary screen, and
 * leaving means the screen is being left. Every tick and the finish handler read both flags, so
 * setting either one stops the countdown from outside the timer.
 */
public class Dia17 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Set to true by the pause button and by the info, edit and exercise-row buttons. Only
     * startCountdown sets it back to false.
     */
    private boolean paused = false;
    /**
     * Null until the first call to startCountdown. After that it holds the most recent timer,
     * which onPause and startCountdown cancel.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and used up in onResume. It is true only when a countdown existed and
     * nothing had stopped it on purpose.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and by the exercise-row clicks. This stops onFinish from moving on to
     * ActFrags after the user has chosen to go elsewhere.
     */
    private boolean leaving = false;
    /**
     * Time left in the lead-in, in milliseconds. It starts at 10000 (ten seconds) and every tick
     * overwrites it, so a new timer continues from the last value shown instead of starting again
     * at ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Default shared preferences. The "voz" key turns spoken prompts on or off and the "pito" key
     * turns the end sound on or off, and both default to true when the key is absent.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised once in onCreate. It speaks the pause prompt, the start prompt and
     * the first exercise title.
     */
    private SpeechHelper speaker = null;
    /**
     * The day's display data lives in static fields, so it belongs to the class and not to one
     * instance. Each onCreate overwrites it, and InfoDialog reads it back.
     */
    public static int routineNameRes;
    public static int descriptionRes;
    public static int coachNameRes;
    public static int dayTitleRes;
    public static int planNameRes;
    public static int exerciseImageRes;
    /**
     * Durations are kept as text because they go straight into TextViews. The per-row seconds
     * labels and the info dialog show them, and they are never parsed as numbers.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;
    /**
     * Fifteen groups of title, description, gif and video, one group per exercise row. They are
     * filled in onCreate and sent as extras when a row is tapped.
     */
    public static String exercise1Title; public static String exercise1Desc;
    public static String exercise1Gif; public static String exercise1Video;
    public static String exercise2Title; public static String exercise2Desc;
    public static String exercise2Gif; public static String exercise2Video;
    public static String exercise3Title; public static String exercise3Desc;
    public static String exercise3Gif; public static String exercise3Video;
    public static String exercise4Title; public static String exercise4Desc;
    public static String exercise4Gif; public static String exercise4Video;
    public static String exercise5Title; public static String exercise5Desc;
    public static String exercise5Gif; public static String exercise5Video;
    public static String exercise6Title; public static String exercise6Desc;
    public static String exercise6Gif; public static String exercise6Video;
    public static String exercise7Title; public static String exercise7Desc;
    public static String exercise7Gif; public static String exercise7Video;
    public static String exercise8Title; public static String exercise8Desc;
    public static String exercise8Gif; public static String exercise8Video;
    public static String exercise9Title; public static String exercise9Desc;
    public static String exercise9Gif; public static String exercise9Video;
    public static String exercise10Title; public static String exercise10Desc;
    public static String exercise10Gif; public static String exercise10Video;
    public static String exercise11Title; public static String exercise11Desc;
    public static String exercise11Gif; public static String exercise11Video;
    public static String exercise12Title; public static String exercise12Desc;
    public static String exercise12Gif; public static String exercise12Video;
    public static String exercise13Title; public static String exercise13Desc;
    public static String exercise13Gif; public static String exercise13Video;
    public static String exercise14Title; public static String exercise14Desc;
    public static String exercise14Gif; public static String exercise14Video;
    public static String exercise15Title; public static String exercise15Desc;
    public static String exercise15Gif; public static String exercise15Video;
    @Override
    public void onBackPressed(){
        // Stops the running countdown before leaving
        leaving = true;
        // Calls finish before starting Plan1Est, so this day screen is closed and does not stay on
        // the back stack under the plan screen.
        finish();
        Intent intent2 = new Intent(this, Plan1Est.class);
        startActivity(intent2);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling the timer stops ticks from reaching hidden views. remainingMillis keeps the
        // time left, and onResume restarts from it.
        if (timer != null) {
            timer.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before restarting so that a later resume cannot start a second countdown
        // unless onPause sets the flag again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, which keeps the layout in
        // one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-specific values. The header views below and InfoDialog read them from the static
        // fields.
        dayNumber = "17";
        dayTitleRes = R.string.dia17;
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planNameRes = R.string.est_plans_01;
        exerciseImageRes = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(exerciseImageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineNameRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // All fifteen rows use the same 30 seconds of work, and restSeconds is shown only in the
        // info dialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Exercises 11 to 15 use the same string resources, image keys and EncodedKeys values as
        // exercises 1 to 5, so the list repeats its first five entries in the same order.
        exercise1Title = getResources().getString(R.string.est_06); exercise1Desc = getResources().getString(R.string.Desc_est_06);
        // The gif value is a string from ExerciseImages that Glide loads below. The video value
        // from EncodedKeys is only passed on to DetailActCls, unchanged.
        exercise1Gif = ExerciseImages.exerciseImage06; exercise1Video = EncodedKeys.encLowerV;
        exercise2Title = getResources().getString(R.string.est_26); exercise2Desc = getResources().getString(R.string.Desc_est_26);
        exercise2Gif = ExerciseImages.exerciseImage26; exercise2Video = EncodedKeys.encUpperP;
        exercise3Title = getResources().getString(R.string.est_27); exercise3Desc = getResources().getString(R.string.Desc_est_27);
        exercise3Gif = ExerciseImages.exerciseImage27; exercise3Video = EncodedKeys.encUpperQ;
        exercise4Title = getResources().getString(R.string.est_31); exercise4Desc = getResources().getString(R.string.Desc_est_31);
        exercise4Gif = ExerciseImages.exerciseImage31; exercise4Video = EncodedKeys.encUpperU;
        exercise5Title = getResources().getString(R.string.est_32); exercise5Desc = getResources().getString(R.string.Desc_est_32);
        exercise5Gif = ExerciseImages.exerciseImage32; exercise5Video = EncodedKeys.encUpperV;
        exercise6Title = getResources().getString(R.string.est_39); exercise6Desc = getResources().getString(R.string.Desc_est_39);
        exercise6Gif = ExerciseImages.exerciseImage39; exercise6Video = EncodedKeys.encLowerC0;
        exercise7Title = getResources().getString(R.string.est_45); exercise7Desc = getResources().getString(R.string.Desc_est_45);
        exercise7Gif = ExerciseImages.exerciseImage45; exercise7Video = EncodedKeys.encLowerI0;
        exercise8Title = getResources().getString(R.string.est_46); exercise8Desc = getResources().getString(R.string.Desc_est_46);
        exercise8Gif = ExerciseImages.exerciseImage46; exercise8Video = EncodedKeys.encLowerJ0;
        exercise9Title = getResources().getString(R.string.est_58); exercise9Desc = getResources().getString(R.string.Desc_est_58);
        exercise9Gif = ExerciseImages.exerciseImage58; exercise9Video = EncodedKeys.encLowerV0;
        exercise10Title = getResources().getString(R.string.est_64); exercise10Desc = getResources().getString(R.string.Desc_est_64);
        exercise10Gif = ExerciseImages.exerciseImage64; exercise10Video = EncodedKeys.encUpperB0;
        exercise11Title = getResources().getString(R.string.est_06); exercise11Desc = getResources().getString(R.string.Desc_est_06);
        exercise11Gif = ExerciseImages.exerciseImage06; exercise11Video = EncodedKeys.encLowerV;
        exercise12Title = getResources().getString(R.string.est_26); exercise12Desc = getResources().getString(R.string.Desc_est_26);
        exercise12Gif = ExerciseImages.exerciseImage26; exercise12Video = EncodedKeys.encUpperP;
        exercise13Title = getResources().getString(R.string.est_27); exercise13Desc = getResources().getString(R.string.Desc_est_27);
        exercise13Gif = ExerciseImages.exerciseImage27; exercise13Video = EncodedKeys.encUpperQ;
        exercise14Title = getResources().getString(R.string.est_31); exercise14Desc = getResources().getString(R.string.Desc_est_31);
        exercise14Gif = ExerciseImages.exerciseImage31; exercise14Video = EncodedKeys.encUpperU;
        exercise15Title = getResources().getString(R.string.est_32); exercise15Desc = getResources().getString(R.string.Desc_est_32);
        exercise15Gif = ExerciseImages.exerciseImage32; exercise15Video = EncodedKeys.encUpperV;

        // Each row's title view is filled from the matching static title, and text01 to text15
        // follow the exercise numbering.
        TextView txt01 = findViewById(R.id.text01);
        txt01.setText(exercise1Title);

        TextView txt02 = findViewById(R.id.text02);
        txt02.setText(exercise2Title);

        TextView txt03 = findViewById(R.id.text03);
        txt03.setText(exercise3Title);

        TextView txt04 = findViewById(R.id.text04);
        txt04.setText(exercise4Title);

        TextView txt05 = findViewById(R.id.text05);
        txt05.setText(exercise5Title);

        TextView txt06 = findViewById(R.id.text06);
        txt06.setText(exercise6Title);

        TextView txt07 = findViewById(R.id.text07);
        txt07.setText(exercise7Title);

        TextView txt08 = findViewById(R.id.text08);
        txt08.setText(exercise8Title);

        TextView txt09 = findViewById(R.id.text09);
        txt09.setText(exercise9Title);

        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(exercise10Title);

        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(exercise11Title);

        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(exercise12Title);

        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(exercise13Title);

        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(exercise14Title);

        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(exercise15Title);


        // Glide loads each gif string into its row's GifImageView. Passing this activity to
        // Glide.with ties the load to this activity's lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(exercise1Gif)
                .into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(exercise2Gif)
                .into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(exercise3Gif)
                .into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(exercise4Gif)
                .into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(exercise5Gif)
                .into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(exercise6Gif)
                .into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(exercise7Gif)
                .into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(exercise8Gif)
                .into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(exercise9Gif)
                .into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(exercise10Gif)
                .into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(exercise11Gif)
                .into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(exercise12Gif)
                .into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(exercise13Gif)
                .into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(exercise14Gif)
                .into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(exercise15Gif)
                .into(gif15);


        // Every seconds label gets the same exerciseSeconds text, so a single change to that value
        // updates all rows.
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


        // Each layoutEjerNN row opens the detail screen for the exercise with the same number.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Setting both paused and leaving stops a running countdown at its next tick. It also
        // makes onPause leave resumeCountdown false, so coming back from the detail screen does
        // not restart the countdown automatically. remainingMillis stays as it was, and pressing
        // continue resumes from there.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                // DetailActCls receives the exercise through the "titulo", "desc", "gif" and
                // "video" extras. The key names must match the ones DetailActCls reads.
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise1Title);
                i01.putExtra("desc", exercise1Desc);
                i01.putExtra("gif", exercise1Gif);
                i01.putExtra("video", exercise1Video);
                startActivity(i01);
            }
        });

        // Same handler as the first row, except that it sends the second exercise's fields. All
        // fifteen row handlers differ only in which group of static fields they send.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise2Title);
                i01.putExtra("desc", exercise2Desc);
                i01.putExtra("gif", exercise2Gif);
                i01.putExtra("video", exercise2Video);
                startActivity(i01);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise3Title);
                i01.putExtra("desc", exercise3Desc);
                i01.putExtra("gif", exercise3Gif);
                i01.putExtra("video", exercise3Video);
                startActivity(i01);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise4Title);
                i01.putExtra("desc", exercise4Desc);
                i01.putExtra("gif", exercise4Gif);
                i01.putExtra("video", exercise4Video);
                startActivity(i01);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise5Title);
                i01.putExtra("desc", exercise5Desc);
                i01.putExtra("gif", exercise5Gif);
                i01.putExtra("video", exercise5Video);
                startActivity(i01);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise6Title);
                i01.putExtra("desc", exercise6Desc);
                i01.putExtra("gif", exercise6Gif);
                i01.putExtra("video", exercise6Video);
                startActivity(i01);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise7Title);
                i01.putExtra("desc", exercise7Desc);
                i01.putExtra("gif", exercise7Gif);
                i01.putExtra("video", exercise7Video);
                startActivity(i01);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise8Title);
                i01.putExtra("desc", exercise8Desc);
                i01.putExtra("gif", exercise8Gif);
                i01.putExtra("video", exercise8Video);
                startActivity(i01);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise9Title);
                i01.putExtra("desc", exercise9Desc);
                i01.putExtra("gif", exercise9Gif);
                i01.putExtra("video", exercise9Video);
                startActivity(i01);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise10Title);
                i01.putExtra("desc", exercise10Desc);
                i01.putExtra("gif", exercise10Gif);
                i01.putExtra("video", exercise10Video);
                startActivity(i01);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise11Title);
                i01.putExtra("desc", exercise11Desc);
                i01.putExtra("gif", exercise11Gif);
                i01.putExtra("video", exercise11Video);
                startActivity(i01);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise12Title);
                i01.putExtra("desc", exercise12Desc);
                i01.putExtra("gif", exercise12Gif);
                i01.putExtra("video", exercise12Video);
                startActivity(i01);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise13Title);
                i01.putExtra("desc", exercise13Desc);
                i01.putExtra("gif", exercise13Gif);
                i01.putExtra("video", exercise13Video);
                startActivity(i01);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise14Title);
                i01.putExtra("desc", exercise14Desc);
                i01.putExtra("gif", exercise14Gif);
                i01.putExtra("video", exercise14Video);
                startActivity(i01);
            }
        });

        // The last row sends exercise 15, which has the same content as exercise 5.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent i01 = new Intent(getApplicationContext(), DetailActCls.class);
                i01.putExtra("titulo", exercise15Title);
                i01.putExtra("desc", exercise15Desc);
                i01.putExtra("gif", exercise15Gif);
                i01.putExtra("video", exercise15Video);
                startActivity(i01);
            }
        });


        // Countdown timer
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its filled part is drawn from the opposite side as
        // the tick handler lowers the progress.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // The status line shows the start prompt until the first tick clears it.
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Iniciar el asistente de voz
        speaker = new SpeechHelper();
        // The helper is initialised here, before any button can call speak.
        speaker.init(this );

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the same path as back: it sets leaving, finishes and opens
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView opcion = findViewById(R.id.buttonMenu);
        opcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not change paused or leaving, so a running countdown keeps
                // going while the menu is open.
                new MenuDialog(Dia17.this);
            }
        });


        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, but that is enough for onPause to leave resumeCountdown
                // false. The user has to press continue after returning from settings.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // prefs is assigned after the click listeners are created. This works because the
        // listeners only read prefs when a click arrives, and clicks cannot arrive until onCreate
        // has returned.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and dismissing the dialog does not
                // resume it.
                paused = true;
                new InfoDialog(Dia17.this);
            }
        });


        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or restarts it from the saved time left after a pause.
                // Pressing continue while a countdown is running replaces it with a new timer that
                // starts from the last saved value.
                startCountdown();
            }
        });

        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken prompt is optional, but the pause always happens. The running timer
                // sees paused on its next tick and cancels itself.
                if (prefs.getBoolean("voz", true)){
                    String desc = getResources().getString(R.string.sn_pause);
                    speaker.speak(desc);
                }
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }
    /**
     * Resets both flags and replaces any earlier timer with a new one that covers remainingMillis.
     * The spoken start prompt comes after timer.start.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        //Cuenta regresiva para ejercicios
        long duration = remainingMillis;
        // Cancelling first prevents two timers from running at once, which would let both write to
        // remainingMillis and the views.
        if (timer != null) {
            timer.cancel();
        }
        // The interval is 100 ms, the unit the progress value is counted in below.
        timer = new TickCountdownTimer(duration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick handler stops itself, so the pause and row-click handlers never need to
                // touch the timer directly.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 7350 ms left shows as "7", and the final part of
                // a second shows as "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                statusText.setText("");
                // Actualiza la barra de progreso según el tiempo restante
                int progress = (int) (millisUntilFinished / 100L);
                progressBar.setProgress(progress);
                // Guarda el tiempo que falta
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // If the countdown was paused or left just before it ran out, the handler skips
                // the sound, the speech and the move to the session screen.
                if (paused || leaving) {
                    return;
                }
                // Reproduce un sonido de indiacion del final de ejercicio
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                // Lee texto de indicación
                if (prefs.getBoolean("voz", true)) {
                    // The first exercise's title is announced because the session opened next
                    // begins with that exercise.
                    String toSpeak = exercise1Title;
                    speaker.speak(toSpeak);
                }
                // Al terminar hace...
                progressBar.setProgress(0);

                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and the activities below it that share its affinity, so back navigation
                // does not return to this countdown.
                Intent i01 = new Intent(Dia17.this, ActFrags.class);
                startActivity(i01);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer starts before the start prompt is spoken, so the first tick can clear the
        // status line while the speech is playing.
        timer.start();


        // Leer texto indicaciones
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            speaker.speak(start);
        }
    }
    //Info flotante de la rutina
    public class InfoDialog {
        /**
         * Builds and shows a bottom-anchored, full-width dialog with a transparent background that
         * lists the day, plan, routine, description, exercise and rest times and the coach, all
         * taken from the static fields. The dialog is not stored anywhere, and the OK button or a
         * tap outside it (it is cancelable) dismisses it.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the drawable shapes in
            // dialog_info_planes_rutina are visible, with no default dialog frame around them.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout is called after setContentView so the window size applies to the inflated
            // content: full screen width, and only as tall as the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // The animation style is set on the window's attribute object, so the dialog opens and
            // closes with DialogAnimation.
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog layout reuses the id textDia, but this lookup runs against the dialog's
            // own views, so it does not touch the activity's textDia.
            TextView name = dialog.findViewById(R.id.textDia);
            name.setText(dayNumber);

            TextView dia = dialog.findViewById(R.id.textPlanes);
            dia.setText(planNameRes);

            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(routineNameRes);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descriptionRes);

            // The exercise and rest times come from the static strings, so the dialog shows "30"
            // and "15" for this day.
            TextView time = dialog.findViewById(R.id.textTimeEx);
            time.setText(exerciseSeconds);

            TextView descan = dialog.findViewById(R.id.textTimeRest);
            descan.setText(restSeconds);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachNameRes);

            Button closeButton = dialog.findViewById(R.id.buttonOk);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show is the last step, so the dialog appears only after every view has been filled.
            dialog.show();
        }
    }
}
