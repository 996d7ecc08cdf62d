/*
 * Runs one stretching routine screen: it fills a fixed list of fifteen exercise slots with titles,
 * descriptions, GIF sources and video keys, shows them in the layout, and opens a detail screen
 * when a slot is tapped. A ten second lead-in countdown starts from the continue button and drives
 * the timer text and progress bar on each tick; the pause, info, edit and exercise buttons stop it
 * by setting isPaused or isLeaving, which the next tick checks before cancelling. When the
 * countdown ends unpaused, the screen plays an alert, speaks the first exercise title if the voice
 * setting allows, opens ActivityFrags and closes the task's activities below it. onPause and
 * onResume stop a running countdown and restart it from the stored remaining time, so the
 * countdown state lives in remainingTime, the two flags and the timer field.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity keeps all slot data in public static fields set in onCreate, so whatever reads them
 * sees the values from the most recent onCreate of any instance of this class.
 */
public class WEnt08 extends AppCompatActivity {


    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any listener that speaks can run.
     */
    private SpeechHelper voice = null;
    /**
     * Set by the pause, info, edit and exercise buttons; the running timer checks it on every tick
     * and cancels itself when it is set.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was running unpaused, and read once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the user is leaving the screen (back, close, or opening an exercise); it stops
     * the countdown like isPaused and also keeps onFinish from opening the next screen.
     */
    private boolean isLeaving = false;
    /**
     * Milliseconds left in the lead-in; it starts at 10000 (ten seconds) and is overwritten on
     * each tick, so a restart continues from the last tick value rather than from ten seconds.
     */
    private long remainingTime = 10000L;
    private SharedPreferences prefs;


    /**
     * The fifteen title and description slots are filled in onCreate from string resources and
     * reused both for the list labels and for the detail screen extras.
     */
    public static String exercise1Title, exercise2Title, exercise3Title, exercise4Title, exercise5Title;
    public static String exercise6Title, exercise7Title, exercise8Title, exercise9Title, exercise10Title;
    public static String exercise11Title, exercise12Title, exercise13Title, exercise14Title, exercise15Title;
    public static String exercise1Desc, exercise2Desc, exercise3Desc, exercise4Desc, exercise5Desc;
    public static String exercise6Desc, exercise7Desc, exercise8Desc, exercise9Desc, exercise10Desc;
    public static String exercise11Desc, exercise12Desc, exercise13Desc, exercise14Desc, exercise15Desc;

    /**
     * GIF sources go to Glide for the list thumbnails and to the detail screen; the video values
     * are EncodedKeys fields passed on unchanged in the "video" extra.
     */
    public static String exercise1Gif, exercise2Gif, exercise3Gif, exercise4Gif, exercise5Gif, exercise6Gif, exercise7Gif, exercise8Gif, exercise9Gif, exercise10Gif, exercise11Gif, exercise12Gif, exercise13Gif, exercise14Gif, exercise15Gif;
    public static String exercise1Video, exercise2Video, exercise3Video, exercise4Video, exercise5Video, exercise6Video, exercise7Video, exercise8Video, exercise9Video, exercise10Video, exercise11Video, exercise12Video, exercise13Video, exercise14Video, exercise15Video;

    /**
     * Both are display strings shown in the list and in the info dialog; the countdown itself
     * reads remainingTime, not these.
     */
    public static String exerciseSecondsText, restDurationText;

    /**
     * Resource ids set in onCreate; InfoDialog reads titleRes, descriptionRes and coachTextRes, so
     * they must be set before the info button can be pressed.
     */
    public static int imageRes, titleRes, descriptionRes, coachTextRes;

    /**
     * Building an InfoDialog shows it at once; the constructor sets up the window, fills five text
     * views from the static fields above and wires the OK button to dismiss, so callers only
     * construct it and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window feature 1 is FEATURE_NO_TITLE; it must be requested before setContentView,
            // which is why it comes first.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info);
            // Full width (-1, MATCH_PARENT) and height fitting the content (-2, WRAP_CONTENT).
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Gravity 80 is Gravity.BOTTOM, so the sheet sits at the bottom edge and slides with
            // the DialogAnimation style.
            dialog.getWindow().setGravity(80);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecondsText);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restDurationText);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        // Setting isLeaving before finishing makes a running timer cancel on its next tick and
        // blocks onFinish from launching ActivityFrags after the user has left.
        isLeaving = true;
        finish();
        // Returns to MainActivity explicitly instead of relying on the back stack.
        startActivity(new Intent(this, MainActivity.class));
        return;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Orientation value 1 is SCREEN_ORIENTATION_PORTRAIT, so the layout is only shown upright.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase);

        //======================VARIABLES=====================
        imageRes = R.drawable.est_warm_08;
        // These resource ids feed both the header views below and the info dialog later.
        titleRes = R.string.est_warm_08;
        descriptionRes = R.string.Desc_estiramientoa;
        coachTextRes = R.string.est_plans_03_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);


        // Kept as text, not numbers: "30" is shown next to each of the fifteen slots and in the
        // info dialog, and "15" only in the dialog.
        exerciseSecondsText = "30";
        restDurationText = "15";

        // Slots 8 to 14 repeat slots 1 to 7 in the same order (53, 54, 52, 22, 15, 16, 79), and
        // only slot 15 uses a different exercise (69); each slot keeps its own four fields, so
        // changing one occurrence does not change its repeat.
        exercise1Title = getResources().getString(R.string.est_53);
        exercise1Desc = getResources().getString(R.string.Desc_est_53);
        exercise1Gif = ExerciseImages.exerciseImage53;
        // The video value is copied from EncodedKeys as is and only travels onward in the detail
        // intent; nothing here reads or transforms it.
        exercise1Video = EncodedKeys.encLowerQ0;

        exercise2Title = getResources().getString(R.string.est_54);
        exercise2Desc = getResources().getString(R.string.Desc_est_54);
        exercise2Gif = ExerciseImages.exerciseImage54;
        exercise2Video = EncodedKeys.encLowerR0;

        exercise3Title = getResources().getString(R.string.est_52);
        exercise3Desc = getResources().getString(R.string.Desc_est_52);
        exercise3Gif = ExerciseImages.exerciseImage52;
        exercise3Video = EncodedKeys.encLowerP0;

        exercise4Title = getResources().getString(R.string.est_22);
        exercise4Desc = getResources().getString(R.string.Desc_est_22);
        exercise4Gif = ExerciseImages.exerciseImage22;
        exercise4Video = EncodedKeys.encUpperL;

        exercise5Title = getResources().getString(R.string.est_15);
        exercise5Desc = getResources().getString(R.string.Desc_est_15);
        exercise5Gif = ExerciseImages.exerciseImage15;
        exercise5Video = EncodedKeys.encUpperE;

        exercise6Title = getResources().getString(R.string.est_16);
        exercise6Desc = getResources().getString(R.string.Desc_est_16);
        exercise6Gif = ExerciseImages.exerciseImage16;
        exercise6Video = EncodedKeys.encUpperF;

        exercise7Title = getResources().getString(R.string.est_79);
        exercise7Desc = getResources().getString(R.string.Desc_est_79);
        exercise7Gif = ExerciseImages.exerciseImage79;
        exercise7Video = EncodedKeys.encUpperQ0;

        exercise8Title = getResources().getString(R.string.est_53);
        exercise8Desc = getResources().getString(R.string.Desc_est_53);
        exercise8Gif = ExerciseImages.exerciseImage53;
        exercise8Video = EncodedKeys.encLowerQ0;

        exercise9Title = getResources().getString(R.string.est_54);
        exercise9Desc = getResources().getString(R.string.Desc_est_54);
        exercise9Gif = ExerciseImages.exerciseImage54;
        exercise9Video = EncodedKeys.encLowerR0;

        exercise10Title = getResources().getString(R.string.est_52);
        exercise10Desc = getResources().getString(R.string.Desc_est_52);
        exercise10Gif = ExerciseImages.exerciseImage52;
        exercise10Video = EncodedKeys.encLowerP0;

        exercise11Title = getResources().getString(R.string.est_22);
        exercise11Desc = getResources().getString(R.string.Desc_est_22);
        exercise11Gif = ExerciseImages.exerciseImage22;
        exercise11Video = EncodedKeys.encUpperL;

        exercise12Title = getResources().getString(R.string.est_15);
        exercise12Desc = getResources().getString(R.string.Desc_est_15);
        exercise12Gif = ExerciseImages.exerciseImage15;
        exercise12Video = EncodedKeys.encUpperE;

        exercise13Title = getResources().getString(R.string.est_16);
        exercise13Desc = getResources().getString(R.string.Desc_est_16);
        exercise13Gif = ExerciseImages.exerciseImage16;
        exercise13Video = EncodedKeys.encUpperF;

        exercise14Title = getResources().getString(R.string.est_79);
        exercise14Desc = getResources().getString(R.string.Desc_est_79);
        exercise14Gif = ExerciseImages.exerciseImage79;
        exercise14Video = EncodedKeys.encUpperQ0;

        exercise15Title = getResources().getString(R.string.est_69);
        exercise15Desc = getResources().getString(R.string.Desc_est_69);
        exercise15Gif = ExerciseImages.exerciseImage69;
        exercise15Video = EncodedKeys.encUpperG0;


        //======================Nombres Ejercicios=====================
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


        //=======================GIFS=====================
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) binds the load to this activity's lifecycle, so image loads stop when
        // the activity is destroyed; the load runs asynchronously and does not block onCreate.
        Glide.with(this).load(exercise1Gif).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);


        //=======================Segundos=====================
        ((TextView) findViewById(R.id.secs01)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSecondsText);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSecondsText);


        //=======================On CLICK=====================

        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        // Each layout is the tappable row of one slot; the id suffix matches the slot number used
        // by the text, gif and secs views above.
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

        // Every row listener follows the same steps with its own slot's fields: stop the
        // countdown, mark the screen as left, and open the detail screen with four extras.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the next tick cancels the timer and onPause does not arm
                // resumeCountdown; after returning from the detail screen the user must press
                // continue to go on.
                isPaused = true;
                isLeaving = true;
                // The intent is built with the application context but started through this
                // activity's startActivity, so no new-task flag is needed.
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                // Any screen reading these extras has to use the same four keys, "titulo", "desc",
                // "gif" and "video".
                detail.putExtra("titulo", exercise1Title);
                detail.putExtra("desc", exercise1Desc);
                detail.putExtra("gif", exercise1Gif);
                detail.putExtra("video",exercise1Video);
                startActivity(detail);
            }
        });
        // Same pattern as slot 1, using slot 2's fields.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise2Title);
                detail.putExtra("desc", exercise2Desc);
                detail.putExtra("gif", exercise2Gif);
                detail.putExtra("video", exercise2Video);
                startActivity(detail);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise3Title);
                detail.putExtra("desc", exercise3Desc);
                detail.putExtra("gif", exercise3Gif);
                detail.putExtra("video",exercise3Video);
                startActivity(detail);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise4Title);
                detail.putExtra("desc", exercise4Desc);
                detail.putExtra("gif", exercise4Gif);
                detail.putExtra("video",exercise4Video);
                startActivity(detail);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise5Title);
                detail.putExtra("desc", exercise5Desc);
                detail.putExtra("gif", exercise5Gif);
                detail.putExtra("video", exercise5Video);
                startActivity(detail);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise6Title);
                detail.putExtra("desc", exercise6Desc);
                detail.putExtra("gif", exercise6Gif);
                detail.putExtra("video",exercise6Video);
                startActivity(detail);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise7Title);
                detail.putExtra("desc", exercise7Desc);
                detail.putExtra("gif", exercise7Gif);
                detail.putExtra("video", exercise7Video);
                startActivity(detail);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise8Title);
                detail.putExtra("desc", exercise8Desc);
                detail.putExtra("gif", exercise8Gif);
                detail.putExtra("video",exercise8Video);
                startActivity(detail);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise9Title);
                detail.putExtra("desc", exercise9Desc);
                detail.putExtra("gif", exercise9Gif);
                detail.putExtra("video",exercise9Video);
                startActivity(detail);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise10Title);
                detail.putExtra("desc", exercise10Desc);
                detail.putExtra("gif", exercise10Gif);
                detail.putExtra("video",exercise10Video);
                startActivity(detail);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise11Title);
                detail.putExtra("desc", exercise11Desc);
                detail.putExtra("gif", exercise11Gif);
                detail.putExtra("video",exercise11Video);
                startActivity(detail);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise12Title);
                detail.putExtra("desc", exercise12Desc);
                detail.putExtra("gif", exercise12Gif);
                detail.putExtra("video",exercise12Video);
                startActivity(detail);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise13Title);
                detail.putExtra("desc", exercise13Desc);
                detail.putExtra("gif", exercise13Gif);
                detail.putExtra("video",exercise13Video);
                startActivity(detail);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise14Title);
                detail.putExtra("desc", exercise14Desc);
                detail.putExtra("gif", exercise14Gif);
                detail.putExtra("video",exercise14Video);
                startActivity(detail);
            }
        });
        // Slot 15 is the only row whose exercise is not a repeat of an earlier slot.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isLeaving = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", exercise15Title);
                detail.putExtra("desc", exercise15Desc);
                detail.putExtra("gif", exercise15Gif);
                detail.putExtra("video",exercise15Video);
                startActivity(detail);
            }
        });


        //=======================TIMER=====================

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite side, so the shrinking
        // progress value drains visually in the reversed direction.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // The second timer text shows the start label until the first tick clears it.
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);


        // The helper is initialised here because the pause button, startCountdown and onFinish all
        // call speak on it.
        voice = new SpeechHelper();
        voice.init(this);


        //=======================BUTTONS=====================
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and the back button share the same path, so both set isLeaving and go to
                // MainActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu sets no flag, so a running countdown keeps ticking behind the
                // menu.
                new MenuDialog(WEnt08.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pausing before leaving for settings means the next tick cancels the timer and
                // onPause leaves resumeCountdown false, so the countdown waits for continue when
                // the user returns.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after some listeners are registered but before any of them can run, since
        // clicks only arrive after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog does not necessarily pause the activity, so the flag is what stops
                // the countdown while it is open.
                new InfoDialog(WEnt08.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue both starts the first countdown and resumes a paused one, because
                // startCountdown always starts from remainingTime.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true, so the voice speaks unless the user has
                // turned it off.
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                // Only the flag is set here; the timer itself is cancelled on its next tick, and
                // remainingTime keeps the value from the last tick that ran.
                isPaused = true;
            }
        });


        // This class does not override onNewIntent, so the launching intent reaches the inherited
        // handler.
        onNewIntent(getIntent());

    }


    /**
     * Clears both stop flags, replaces any existing timer with a new one for remainingTime
     * milliseconds and announces the start; each tick updates the views and remainingTime, and the
     * finish opens the next screen.
     */
    private void startCountdown() {
        isPaused = false;
        isLeaving = false;
        // Example: paused when the last tick reported 6300 ms, the new timer runs for 6300 ms
        // instead of the full 10000.
        long timeToUse = remainingTime;

        // A new timer is created on every call and an older one still running is cancelled
        // first, so two presses of continue without a pause leave one timer ticking.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeToUse, 100) {
            @Override
            public void onFinish() {
                // Guards the case where a stop flag was set after the last tick, so a stopped
                // countdown never advances to the next screen.
                if (isPaused || isLeaving) {
                    return;
                }
                // The "pito" preference also defaults to true, so the alert sound plays unless
                // disabled.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces slot 1's title, the exercise the next screen begins with.
                    String ex = exercise1Title;
                    voice.speak(ex);
                }
                // Empties the bar, because the last tick can leave a small value such as 1
                // showing.
                progressBar.setProgress(0);
                Intent mIntent = new Intent(WEnt08.this, ActivityFrags.class);
                startActivity(mIntent);
                // Zero for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so
                // backing out of ActivityFrags does not return to this routine screen or the
                // screens before it.
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is how isPaused and isLeaving actually stop the
                // countdown; returning early leaves remainingTime at the previous tick's value for
                // the next start.
                if (isPaused || isLeaving) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 9950 ms shows "9" and anything under 1000 ms
                // shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // One progress unit is 100 ms, so the full 10000 ms lead-in starts at 100 and 4550
                // ms maps to 45.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Stored on every tick so pause, leaving or onPause can restart from about where
                // the display stopped.
                remainingTime = millisUntilFinished;
            }
        };
        timer.start();

        // Spoken after start, so the announcement overlaps the first ticks rather than delaying
        // them.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    /**
     * resumeCountdown becomes true only when a timer exists and neither stop flag is set, which
     * means the countdown was running when the screen was hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !isPaused && !isLeaving;
        // The timer is cancelled whether or not it will resume, so no tick or onFinish runs while
        // the screen is not visible.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag first so a later resume without a new onPause does not restart the
        // countdown again; startCountdown then continues from the remainingTime saved by the last
        // tick.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
